package org.lansaza.stubs.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * STAND-IN: a local web server for the weather and air quality services this machine cannot
 * reach (OpenWeatherMap, api.weather.gov, WAQI, api.met.no). It answers the requests the
 * providers send with data computed from the request (coordinates, count, key), in each
 * service's format (weather.com's legacy XML too), so runs and tests can point the providers' base addresses (settings in
 * WeatherEndpoints) at http://127.0.0.1:PORT. The build compiles it with the app's classes (all of
 * stubs/ is a main source root), but nothing in the app calls it: runs and tests start it.
 *
 * Rules: the temperature falls 0.5 C per degree of latitude from 30 C at the equator; humidity is
 * 40 + |longitude| % 50; wind is (|lat| + |lon|) % 20 m/s (with decimals) from (lon + 180) % 360
 * degrees. OWM keys starting "revoked" answer 401 and "limited" answer 429. weather.gov answers
 * 404 outside the continental U.S. (24..50 N, 125..66 W).
 *
 * Run alone: java org.lansaza.stubs.weather.WeatherStubServer [port]
 */
public class WeatherStubServer {

    private final HttpServer server;
    /** Every path and query asked, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public WeatherStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        WeatherStubServer s = new WeatherStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        System.out.println("Weather stub server on " + s.getBaseUrl());
    }

    // ---- computed weather ----

    static double temperature(double lat) {
        return round1(30 - Math.abs(lat) * 0.5);
    }

    static int humidity(double lon) {
        return 40 + (int) (Math.abs(lon) % 50);
    }

    static double windSpeed(double lat, double lon) {
        return round1((Math.abs(lat) + Math.abs(lon)) % 20);
    }

    static int windDeg(double lon) {
        return (int) ((lon + 180) % 360);
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        requests.add(uri.toString());
        try {
            if (path.startsWith("/data/2.5/")) {
                owm(ex, path, q);
            } else if (path.startsWith("/points/")) {
                govPoints(ex, path);
            } else if (path.startsWith("/gridpoints/")) {
                govGrid(ex, path);
            } else if (path.startsWith("/feed/geo:")) {
                waqi(ex, path, q);
            } else if (path.startsWith("/weatherapi/locationforecast/")) {
                metno(ex, q);
            } else if (path.startsWith("/wxdata/search/search")) {
                weatherComSearch(ex, q);
            } else if (path.startsWith("/wxdata/weather/local/")) {
                weatherComLocal(ex, path.substring("/wxdata/weather/local/".length()));
            } else {
                send(ex, 404, "{\"error\":\"unknown path\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", body.startsWith("<") ? "text/xml" : "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- OpenWeatherMap ----

    private void owm(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String key = q.getOrDefault("APPID", "");
        if (key.isEmpty() || key.startsWith("revoked")) {
            send(ex, 401, "{\"cod\":401,\"message\":\"Invalid API key\"}");
            return;
        }
        if (key.startsWith("limited")) {
            send(ex, 429, "{\"cod\":429,\"message\":\"Too many requests\"}");
            return;
        }
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        // The units parameter is ignored, so temperatures are always Celsius and wind is in m/s,
        // whereas OpenWeatherMap gives Kelvin unless units=metric or imperial is asked for.
        double t = temperature(lat);
        String weather = "\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\"}]";
        String wind = String.format(Locale.US, "\"wind\":{\"speed\":%.1f,\"deg\":%d}", windSpeed(lat, lon), windDeg(lon));
        long now = Instant.now().getEpochSecond();
        if (path.equals("/data/2.5/weather")) {
            send(ex, 200, String.format(Locale.US,
                    "{\"cod\":200,\"name\":\"Stub %.2f,%.2f\",%s,\"main\":{\"temp\":%.1f,\"pressure\":1013,\"humidity\":%d},%s,\"clouds\":{\"all\":10},\"dt\":%d}",
                    lat, lon, weather, t, humidity(lon), wind, now));
        } else if (path.equals("/data/2.5/forecast/daily")) {
            int cnt = Integer.parseInt(q.getOrDefault("cnt", "7"));
            StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"cnt\":" + cnt + ",\"list\":[");
            for (int i = 0; i < cnt; i++) {
                if (i > 0) sb.append(',');
                sb.append(String.format(Locale.US,
                        "{\"dt\":%d,\"temp\":{\"max\":%.1f,\"min\":%.1f},\"pressure\":1013,\"humidity\":%d,%s,\"speed\":%.1f,\"deg\":%d,\"clouds\":20}",
                        now + i * 86400L, t + 5 + i % 3, t - 5, humidity(lon), weather, windSpeed(lat, lon), windDeg(lon)));
            }
            send(ex, 200, sb.append("]}").toString());
        } else if (path.equals("/data/2.5/forecast")) {
            // 40 slots of 3 hours; every 4th one has 1.5 mm of rain
            long start = Instant.now().truncatedTo(ChronoUnit.HOURS).getEpochSecond();
            // The cnt parameter is ignored here, so 40 slots always come back, whereas
            // OpenWeatherMap's 3-hour forecast limits the list to cnt entries.
            StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"cnt\":40,\"list\":[");
            for (int i = 0; i < 40; i++) {
                if (i > 0) sb.append(',');
                sb.append(String.format(Locale.US,
                        "{\"dt\":%d,\"main\":{\"temp\":%.1f,\"pressure\":1013,\"humidity\":%d},%s,%s,\"clouds\":{\"all\":30}%s}",
                        start + i * 10800L, t, humidity(lon), weather, wind,
                        i % 4 == 0 ? ",\"rain\":{\"3h\":1.5}" : ""));
            }
            send(ex, 200, sb.append("]}").toString());
        } else {
            send(ex, 404, "{\"cod\":404}");
        }
    }

    // ---- api.weather.gov ----

    private static boolean inUs(double lat, double lon) {
        return lat >= 24 && lat <= 50 && lon >= -125 && lon <= -66;
    }

    private void govPoints(HttpExchange ex, String path) throws IOException {
        String[] ll = path.substring("/points/".length()).split(",");
        double lat = Double.parseDouble(ll[0]);
        double lon = Double.parseDouble(ll[1]);
        if (!inUs(lat, lon)) {
            send(ex, 404, "{\"status\":404,\"title\":\"Data Unavailable For Requested Point\"}");
            return;
        }
        int x = (int) Math.round((lon + 125) * 10);
        int y = (int) Math.round((lat - 24) * 10);
        String grid = String.format(Locale.US, "%s/gridpoints/STB/%d,%d", getBaseUrl(), x, y);
        send(ex, 200, String.format(Locale.US,
                "{\"properties\":{\"gridId\":\"STB\",\"gridX\":%d,\"gridY\":%d,\"forecast\":\"%s/forecast\",\"forecastGridData\":\"%s\"}}",
                x, y, grid, grid));
    }

    private void govGrid(HttpExchange ex, String path) throws IOException {
        // /gridpoints/STB/x,y[/forecast]
        String[] parts = path.split("/");
        String[] xy = parts[3].split(",");
        double lon = Integer.parseInt(xy[0]) / 10.0 - 125;
        double lat = Integer.parseInt(xy[1]) / 10.0 + 24;
        if (path.endsWith("/forecast")) {
            double f = temperature(lat) * 9 / 5 + 32;
            // Only one forecast period is returned, whereas api.weather.gov lists a series of day
            // and night periods.
            send(ex, 200, String.format(Locale.US,
                    "{\"properties\":{\"periods\":[{\"number\":1,\"temperature\":%d,\"windSpeed\":\"%d mph\",\"windDirection\":\"NW\",\"icon\":\"https://api.weather.gov/icons/land/day/sct?size=medium\",\"shortForecast\":\"Partly Cloudy\"}]}}",
                    Math.round(f), Math.round(windSpeed(lat, lon) * 2.23694)));
        } else {
            String start = Instant.now().truncatedTo(ChronoUnit.HOURS).minus(1, ChronoUnit.HOURS).toString();
            send(ex, 200, String.format(Locale.US,
                    "{\"properties\":{\"updateTime\":\"%s\",\"relativeHumidity\":{\"uom\":\"wmoUnit:percent\",\"values\":[{\"validTime\":\"%s/PT6H\",\"value\":%d}]}}}",
                    start, start, humidity(lon)));
        }
    }

    // ---- WAQI ----

    private void waqi(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (q.getOrDefault("token", "").isEmpty()) {
            send(ex, 200, "{\"status\":\"error\",\"data\":\"Invalid key\"}");
            return;
        }
        String[] ll = path.substring("/feed/geo:".length()).replace("/", "").split(";");
        double lat = Double.parseDouble(ll[0]);
        double lon = Double.parseDouble(ll[1]);
        int aqi = (int) ((Math.abs(lat) * 3 + Math.abs(lon)) % 300);
        send(ex, 200, String.format(Locale.US,
                "{\"status\":\"ok\",\"data\":{\"aqi\":%d,\"idx\":1,\"city\":{\"name\":\"Stub station %.1f,%.1f\"},\"dominentpol\":\"pm25\",\"iaqi\":{\"pm25\":{\"v\":%d},\"o3\":{\"v\":%.1f}},\"time\":{\"v\":%d}}}",
                aqi, lat, lon, aqi, aqi / 3.0, Instant.now().getEpochSecond()));
    }

    // ---- api.met.no ----

    private void metno(HttpExchange ex, Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        Instant start = Instant.now().truncatedTo(ChronoUnit.HOURS);
        StringBuilder sb = new StringBuilder("{\"type\":\"Feature\",\"properties\":{\"timeseries\":[");
        for (int i = 0; i < 48; i++) {
            if (i > 0) sb.append(',');
            sb.append(String.format(Locale.US,
                    "{\"time\":\"%s\",\"data\":{\"instant\":{\"details\":{\"air_pressure_at_sea_level\":1013.0,\"air_temperature\":%.1f,\"cloud_area_fraction\":25.0,\"relative_humidity\":%d.0,\"wind_from_direction\":%d.0,\"wind_speed\":%.1f}},\"next_1_hours\":{\"summary\":{\"symbol_code\":\"%s\"},\"details\":{\"precipitation_amount\":%.1f}}}}",
                    start.plus(i, ChronoUnit.HOURS), temperature(lat) + (i % 24 < 12 ? 2 : -2), humidity(lon), windDeg(lon),
                    windSpeed(lat, lon), i % 6 == 0 ? "lightrain_day" : "partlycloudy_day", i % 6 == 0 ? 0.4 : 0.0));
        }
        send(ex, 200, sb.append("]}}").toString());
    }

    // ---- weather.com (legacy XML) ----

    /** Location id of a place name: "STUB" and five digits from the name */
    public static String weatherComId(String name) {
        return String.format(Locale.US, "STUB%05d", Math.abs(name.toLowerCase(Locale.US).hashCode()) % 100000);
    }

    /** Current temperature (C) of a location id: its number modulo 40, less 5 */
    public static int weatherComTemp(String id) {
        return Integer.parseInt(id.substring(4)) % 40 - 5;
    }

    private void weatherComSearch(HttpExchange ex, Map<String, String> q) throws IOException {
        String where = q.getOrDefault("where", "");
        String name = where.split(",")[0].trim();
        if (name.isEmpty()) {
            send(ex, 200, "<search ver=\"3.0\"></search>");
            return;
        }
        send(ex, 200, String.format(Locale.US,
                "<search ver=\"3.0\"><loc id=\"%s\" type=\"1\">%s</loc></search>", weatherComId(name), where));
    }

    private void weatherComLocal(HttpExchange ex, String id) throws IOException {
        if (!id.startsWith("STUB")) {
            send(ex, 404, "<error><err type=\"2\">Invalid location provided</err></error>");
            return;
        }
        int t = weatherComTemp(id);
        int n = Integer.parseInt(id.substring(4));
        StringBuilder sb = new StringBuilder(String.format(Locale.US,
                "<weather ver=\"2.0\"><cc><tmp>%d</tmp><t>Fair</t><icon>34</icon><hmid>%d</hmid>"
                        + "<bar><r>1012.5</r></bar><wind><s>%d</s><d>%d</d></wind><uv><i>%d</i></uv></cc><dayf>",
                t, 30 + n % 60, n % 30, n % 360, n % 11));
        for (int d = 0; d < 5; d++) {
            sb.append(String.format(Locale.US,
                    "<day d=\"%d\"><hi>%d</hi><low>%d</low>"
                            + "<part p=\"d\"><icon>30</icon><t>Partly Cloudy</t><wind><s>%d</s><d>%d</d></wind><ppcp>%d</ppcp><hmid>%d</hmid></part>"
                            + "<part p=\"n\"><icon>29</icon><t>Partly Cloudy</t><wind><s>5</s><d>90</d></wind><ppcp>10</ppcp><hmid>70</hmid></part></day>",
                    d, t + 4 + d, t - 4, n % 30, n % 360, (n + d * 10) % 100, 30 + n % 60));
        }
        send(ex, 200, sb.append("</dayf></weather>").toString());
    }
}
