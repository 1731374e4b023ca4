/*
 * Fetches weather from weather.com's XML endpoints and turns it into a WeatherResponse. getWeather
 * first resolves a location id through findLocationId, trying the full name, region and country
 * query, then the name alone. It then downloads the weather document for that id and parses the
 * same body twice: once for current conditions, once for daily forecasts. The location id cache is
 * a static map, so every instance and call in the process shares it. Failed downloads come back
 * from asText as empty strings rather than exceptions, and each getWeather call sends one
 * analytics event once the lookup and download outcome is known.
 */
package org.lansaza.lib.weather;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.http.HttpClient2;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.analytics.AnalyticsEvent;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherProviderWeatherCom implements WeatherProvider {
    private static final String TAG =
            AppLog.getTag(WeatherProviderWeatherCom.class);

    /**
     * The %s receives the comma-joined query built in findLocationId, for example Lyon,Rhone,FR,
     * inserted into the path as it stands.
     */
    private final static String URL_SEARCH =
            "/wxdata/search/search?where=%s";
    /**
     * The first %s takes the id from findLocationId and the second the request locale; unit and
     * dayf are fixed for every request.
     */
    private final static String URL_WEATHER =
            "/wxdata/weather/local/%s?unit=m&dayf=15&cc=*&locale=%s";

    /**
     * Keyed by the search query, so a lookup that includes region and country and a city-only
     * lookup keep separate entries. It lives as long as the process.
     */
    private static final HashMap<String, String> sCityIDCache = new HashMap<>();

    /**
     * Search the weather.com location id, using only the location name when onlyCity is set
     */
    private static String findLocationId(Context context, WeatherRequest request, boolean onlyCity)
            throws WeatherException {

        // With name Lyon, empty region and country FR the query becomes Lyon,FR; with onlyCity it
        // stays Lyon.
        String location = request.getLocationName();
        if (!onlyCity) {
            if (!TextUtils.isEmpty(request.getRegion())) {
                location += "," + request.getRegion();
            }
            location += "," + request.getCountry();
        }
        // Stripping commas rejects queries made only of separators, e.g. empty name, region and
        // country give "," which becomes empty and throws.
        if (location == null || TextUtils.isEmpty(location.replace(",", ""))) {
            throw new WeatherException("Location is empty, cannot search ID");
        }

        // A cached id for the same query returns here, so a hit makes no network request.
        if (sCityIDCache.containsKey(location)) {
            return sCityIDCache.get(location);
        }

        // asText maps a failed download to an empty string, which skips parsing and ends at the
        // final throw below.
        String xmlData = asText(HttpClient2.fetch(context, WeatherEndpoints.resolve(context, WeatherEndpoints.WEATHER_COM,
                WeatherEndpoints.DEFAULT_WEATHER_COM, String.format(Locale.US, URL_SEARCH, location))));

        if (xmlData != null && xmlData.length() > 0) {

            StringReader reader = new StringReader(xmlData);

            try {
                String weatherId = "";
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(reader);
                // Events are walked only until the first loc start tag; the rest of the document
                // is never read.
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    switch (eventType) {

                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            // The first <loc> element wins, and its id is cached under the
                            // search query.
                            if ("loc".equals(tagName)) {
                                weatherId = parser.getAttributeValue(null, "id");
                                sCityIDCache.put(location, weatherId);
                                return weatherId;
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            break;

                    }

                    eventType = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // Parser failures become a WeatherException carrying only the message, so
                // getWeather's city-only retry catches them like a missing id.
                throw new WeatherException(e.getMessage());
            }
        }

        // Reached on an empty body or a document with no loc element; the message names only the
        // bare location name, whatever query was tried.
        throw new WeatherException("Unable to find ID for location: " + request.getLocationName());
    }

    /**
     * The body of a download, empty when it failed
     */
    private static String asText(HttpClient2.HttpCallScope call) {
        try {
            // A download IOException is logged and turned into an empty string, so callers test
            // for emptiness instead of catching.
            return call.asString();
        } catch (java.io.IOException e) {
            AppLog.warnWithException(TAG, "Download failed", e);
            return "";
        }
    }

    /**
     * Convert weather.com icon code to a WeatherCode
     */
    private static WeatherCode toWeatherCode(int value) {
        // The icon number is handed to WeatherCode.get unchanged; any mapping lives there.
        return WeatherCode.get(value);
    }

    /**
     * Configure the download request
     *
     * @param builder download task to configure
     */
    private static Unit configureDownload(final HttpClient2.HttpCallScope.HttpRequestBuilder builder) {
        // Returns Unit.INSTANCE so the method fits the Kotlin-typed configuration callback that
        // getWeather passes to fetchWithConfig.
        builder.setEnabled(true);
        return Unit.INSTANCE;
    }

    /**
     * current holds the name of the latest start tag, currentSubTag the enclosing wind, bar, moon
     * or uv group, and inCurrent turns on at cc; without a cc element an empty WeatherInstant is
     * returned.
     */
    private static WeatherInstant parseCurrentConditions(String data)
            throws WeatherException {
        String current = "";
        String currentSubTag = null;
        boolean inCurrent = false;
        WeatherInstant conditions = new WeatherInstant();

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(data));

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        current = parser.getName();
                        if ("wind".equals(current)
                                || "bar".equals(current)
                                || "moon".equals(current)
                                || "uv".equals(current)) {
                            // moon is tracked only so its children, such as its own t, are not
                            // read as the top-level condition, since no branch below reads the
                            // moon group.
                            currentSubTag = current;
                        }
                        if ("cc".equals(current)) {
                            inCurrent = true;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (inCurrent && !StringUtils.isEmpty(current)) {
                            String value = StringUtils.trim(parser.getText());
                            // Current temp
                            if (StringUtils.isEmpty(currentSubTag) && "tmp".equals(current)) {
                                conditions.setTemperature(MathUtils.parseIntOr(value, 0));
                                // Current description
                            } else if (StringUtils.isEmpty(currentSubTag) && "t".equals(current)) {
                                conditions.setCondition(value);
                                // Icon
                            } else if (StringUtils.isEmpty(currentSubTag) && "icon".equals(current)) {
                                conditions.setCode(toWeatherCode(MathUtils.parseIntOr(value, 0)));
                                // Humidity
                            } else if (StringUtils.isEmpty(currentSubTag) && "hmid".equals(current)) {
                                conditions.setHumidity(MathUtils.parseIntOr(value, 0));
                                // Wind direction
                            } else if ("wind".equals(currentSubTag) && "d".equals(current)) {
                                conditions.setWindDeg(MathUtils.parseIntOr(value, 0));
                                // Wind speed
                            } else if ("wind".equals(currentSubTag) && "s".equals(current)) {
                                conditions.setWindSpeed(UnitHelper.convertWindSpeed(MathUtils.parseIntOr(value, 0)));
                                // pressure
                            } else if ("bar".equals(currentSubTag) && "r".equals(current)) {
                                conditions.setPressure(MathUtils.parseFloatOr(value, 0.0F));
                                // uvIndex
                            } else if ("uv".equals(currentSubTag) && "i".equals(current)) {
                                conditions.setUvIndex(MathUtils.parseIntOr(value, 0));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tag = parser.getName();
                        // Closing a group resets it to an empty string, which isEmpty treats the
                        // same as the initial null.
                        if (StringUtils.equals(currentSubTag, tag)) {
                            currentSubTag = "";
                        }
                        if ("cc".equals(tag)) {
                            // Returning at the end of cc keeps later day elements, which reuse
                            // tags like t and icon, from overwriting current values.
                            return conditions;
                        }
                        // Clearing current stops whitespace after an end tag being credited to the
                        // closed element; otherwise the newline after </tmp> would parse to 0 and
                        // replace the temperature.
                        current = "";
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            throw new WeatherException(e);
        }
        return conditions;
    }

    /**
     * A forecast starts at each day start tag and is collected at its end tag; hi and low are read
     * anywhere inside the day, other fields only inside an accepted part.
     */
    private static WeatherDailyForecast[] parseDailyForecasts(String data) throws WeatherException {
        ArrayList<WeatherDailyForecast> forecastList = new ArrayList<>();

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            parser.setInput(new StringReader(data));

            int eventType = parser.getEventType();
            String current = "";
            String currentSubTag = "";
            String partPeriod = "";
            boolean valid = false;
            WeatherDailyForecast forecast = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        current = parser.getName();
                        if ("wind".equals(current)
                                || "bar".equals(current)
                                || "moon".equals(current)
                                || "uv".equals(current)) {
                            currentSubTag = current;
                        }
                        if ("part".equals(current)) {
                            partPeriod = parser.getAttributeValue(null, "p");
                            // Because && binds tighter than ||, a d part is always accepted, while
                            // an n part is accepted only if no condition has been set, so night
                            // values fill in only when the day part gave no t.
                            if (forecast != null && ("d".equals(partPeriod)
                                    || "n".equals(partPeriod)
                                    && StringUtils.isEmpty(forecast.getCondition()))) {
                                valid = true;
                            }
                        } else if ("day".equals(current)) {
                            forecast = new WeatherDailyForecast();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (forecast != null && !StringUtils.isEmpty(current)) {
                            // Unlike current conditions the text is used untrimmed; whitespace
                            // between tags is skipped only because current is cleared at each end
                            // tag.
                            String value = parser.getText();
                            if ("hi".equals(current)) {
                                forecast.setMaxTemp(MathUtils.parseIntOr(value, 0));
                            } else if ("low".equals(current)) {
                                forecast.setMinTemp(MathUtils.parseIntOr(value, 0));
                            } else if (valid) {
                                if (StringUtils.isEmpty(currentSubTag) && "t".equals(current)) {
                                    forecast.setCondition(value);
                                } else if (StringUtils.isEmpty(currentSubTag) && "icon".equals(current)) {
                                    forecast.setCode(toWeatherCode(MathUtils.parseIntOr(value, 0)));
                                } else if (StringUtils.isEmpty(currentSubTag) && "hmid".equals(current)) {
                                    forecast.setHumidity(MathUtils.parseIntOr(value, 0));
                                } else if (StringUtils.isEmpty(currentSubTag) && "ppcp".equals(current)) {
                                    forecast.setRainChance(MathUtils.parseIntOr(value, 0));
                                } else if ("wind".equals(currentSubTag) && "d".equals(current)) {
                                    forecast.setWindDeg(MathUtils.parseIntOr(value, 0));
                                } else if ("wind".equals(currentSubTag) && "s".equals(current)) {
                                    forecast.setWindSpeed(UnitHelper.convertWindSpeed(MathUtils.parseIntOr(value, 0)));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tag = parser.getName();
                        if (StringUtils.equals(currentSubTag, tag)) {
                            currentSubTag = "";
                        }
                        if ("part".equals(tag)) {
                            // Leaving a part closes the window in which its values may be copied.
                            valid = false;
                        }
                        if ("day".equals(tag)) {
                            if (forecast != null) {
                                // Forecasts are appended in the order their day elements appear.
                                forecastList.add(forecast);
                            }
                        }
                        current = "";
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            throw new WeatherException(e);
        }
        return forecastList.toArray(new WeatherDailyForecast[0]);
    }

    @Override
    public WeatherResponse getWeather(Context context, WeatherRequest request)
            throws WeatherException {
        // One event is built up front and sent once per outcome: failure on lookup or empty
        // download, success before parsing starts.
        AnalyticsEvent event = new AnalyticsEvent(context, "provider_update")
                .setKey("nokey")
                .setProvider("WeatherCom")
                .setLocation(request.getLatitude(), request.getLongitude());
        String weatherId;
        try {
            // The full query is tried first; any failure, including a parse error or missing id,
            // falls back to the city-only query, and only that second failure is thrown.
            weatherId = findLocationId(context, request, false);
        } catch (WeatherException e) {
            try {
                weatherId = findLocationId(context, request, true);
            } catch (WeatherException e1) {
                event.setSuccess(false).send();
                throw e1;
            }
        }
        // The body is parsed as XML by both parsers below, so the same text is read twice.
        String json = asText(HttpClient2.fetchWithConfig(
                context,
                WeatherEndpoints.resolve(context, WeatherEndpoints.WEATHER_COM, WeatherEndpoints.DEFAULT_WEATHER_COM,
                        String.format(Locale.US, URL_WEATHER, weatherId, request.getLocale())),
                WeatherProviderWeatherCom::configureDownload));
        // Empty here covers both an empty response and an IOException swallowed by asText.
        if (StringUtils.isEmpty(json)) {
            event.setSuccess(false).send();
            throw new WeatherException("Unable to download weather data");
        }
        event.setSuccess(true).send();
        WeatherInstant current = parseCurrentConditions(json);
        WeatherDailyForecast[] forecasts = parseDailyForecasts(json);
        // The resolved id is stored in the response alongside the parsed data.
        return new WeatherResponse.Builder(current)
                .setDailyForecasts(forecasts)
                .setLocationId(weatherId)
                .build();
    }

}
