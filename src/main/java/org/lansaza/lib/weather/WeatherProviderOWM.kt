/*
 * Fetches current conditions, a daily forecast and a 3-hourly forecast from OpenWeatherMap for one
 * request's coordinates and language, and merges them into a WeatherResponse. getWeather builds
 * each URL with formatUrl and downloads it with fetchWeather, which moves through the keys of a
 * RemoteConfigGroup when the service answers 401 or 429. The companion parsers then turn the JSON
 * into model objects, and the 3-hourly rain amounts are added into the matching daily forecasts.
 * If any of the three downloads yields null, or any required JSON field is missing, getWeather
 * throws WeatherException.
 */
package org.lansaza.lib.weather

import android.content.Context
import android.text.format.DateUtils
import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.json.JSONException
import org.json.JSONObject
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.http.HttpClient2
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEvent
import org.lansaza.lib.remoteconfig.RemoteConfigGroup
import java.io.IOException
import java.util.Locale

/**
 * Stateless WeatherProvider: every call refreshes its keys and downloads fresh data, and nothing
 * is kept between calls.
 */
class WeatherProviderOWM : WeatherProvider {

    /**
     * Keys are refreshed before the first request, and the same group object is handed to all
     * three fetches, so the second and third fetches start from whatever key state the earlier
     * ones left.
     */
    @Throws(WeatherException::class)
    override fun getWeather(context: Context, request: WeatherRequest): WeatherResponse {
        // Initialize weather provider keys
        val keys = WeatherProviderOWMKeys.getKeys().apply {
            // Refresh keys
            refresh()
        }

        // Fetch new data
        val currentData = fetchWeather(
            context,
            formatUrl(context, URL_WEATHER, request),
            keys
        )

        val forecastData = fetchWeather(
            context,
            formatUrl(context, URL_FORECAST, request),
            keys
        )

        val hourlyData = fetchWeather(
            context,
            formatUrl(context, URL_HOURLY, request),
            keys
        )

        // Validate OpenWeatherMap response
        if (currentData == null || forecastData == null || hourlyData == null) {
            // All three downloads run before this check, so a failure in the first one still costs
            // two more requests before the exception.
            throw WeatherException("Unable to download weather data")
        }

        // A missing "name" gives an empty station id rather than an error.
        val stationId = currentData.optString("name", "")
        val current = parseCurrent(currentData)
        val forecasts = parseDailyForecasts(forecastData)
        val hourly = parseHourlyForecasts(hourlyData)

        // Rain is spread over whole UTC days counted from now. For example, with now at Monday
        // 10:00, a slot starting Tuesday 13:00 is 27 h away, so days is 1 and its rain goes to
        // forecasts[1]. A slot at Tuesday 09:00 is only 23 h away, so days is 0 and it is skipped,
        // because index 0 is outside 1..size-1. Slots past the last daily entry are dropped the
        // same way.
        val now = DateTime(DateTimeZone.UTC)
        hourly.forEach { hf ->
            val date = DateTime(hf.timeStart, DateTimeZone.UTC)
            val days = Days.daysBetween(now, date).days
            if (days in 1..(forecasts.size - 1)) {
                forecasts[days].precipitation = forecasts[days].precipitation + hf.precipitation
            }
        }

        // The response is marked valid and expires 15 minutes after it is built.
        return WeatherResponse.Builder(current)
            .setStationId(stationId)
            .setDailyForecasts(forecasts)
            .setHourlyForecasts(hourly)
            .setValid(true)
            .setExpiration(System.currentTimeMillis() + 15 * DateUtils.MINUTE_IN_MILLIS)
            .build()
    }

    /**
     * Fetches the json data from external provider (OpenWeatherMap)
     */
    private fun fetchWeather(ctx: Context, uri: String, keys: RemoteConfigGroup): JSONObject? {
        // Numbers each attempt in the logged URL, formatted with %02d, so the fourth attempt logs
        // APPID=K03.
        var counter = 0
        var key = keys.getData()
        // The loop ends when the key group hands back null, and the function then returns null.
        while (key != null) {
            // One analytics event is built per attempt and sent once, with success or failure, on
            // each path below.
            val event = AnalyticsEvent(ctx, "provider_update")
                .setProvider("OpenWeatherMap")
                .setGroup(keys.getGroupId())
                .setKey(key, keys.getGroupId())

            try {
                (HttpClient2.httpCall(ctx, String.format("%s&APPID=%s", uri, key)) {
                    // Logged url carries a key index instead of the key itself
                    setLogUrl(String.format(Locale.US, "%s&APPID=K%02d", uri, counter++))
                    setConnectTimeout(5)
                    setReadTimeout(5)
                }.execute() ?: throw IOException("Invalid response from service")).use { response ->

                    val body = response.body ?: continue
                    body.use {
                        // Only 401 and 429 move to another key. takeValue gets true for 401 and
                        // false for 429, and its result becomes the key for the next pass.
                        if (response.code == 401 || response.code == 429) {
                            response.code
                            event.setSuccess(false)
                                .send()
                            key = keys.takeValue(response.code == 401)
                            continue
                        } else if (!response.isSuccessful) {
                            throw IOException("Invalid response: " + response.code)
                        }


                        val jsonData = JSONObject(body.string())
                        // A missing "cod" reads as 0 and is rejected. optInt also accepts a
                        // numeric string such as "200".
                        val code = jsonData.optInt("cod", 0)
                        if (code != 200) {
                            throw IOException("Good HTTP response, invalid OWM code: $code")
                        }
                        event.setSuccess(true)
                            .send()
                        return jsonData
                    }
                }
            } catch (e: IOException) {
                // An IO or JSON failure is logged and reported, then ends the fetch with null. The
                // caller turns that into a WeatherException.
                AppLog.warnWithException(
                    TAG,
                    "Failed to parse weather",
                    e
                )
                event.setSuccess(false)
                    .send()
                return null
            } catch (e: JSONException) {
                AppLog.warnWithException(
                    TAG,
                    "Failed to parse weather",
                    e
                )
                event.setSuccess(false)
                    .send()
                return null
            }
        }
        return null
    }

    /**
     * Format a OpenWeatherMap url giving the request, on the base address the settings give
     */
    private fun formatUrl(
        context: Context,
        format: String,
        req: WeatherRequest
    ): String {
        // The template's placeholders take latitude, longitude and language in that order. For
        // example, 51.5, -0.12 and "en" on URL_WEATHER give
        // "/data/2.5/weather?mode=json&lat=51.5&lon=-0.12&units=metric&lang=en", which is then
        // passed to WeatherEndpoints.resolve.
        return WeatherEndpoints.resolve(context, WeatherEndpoints.OWM, WeatherEndpoints.DEFAULT_OWM,
            String.format(Locale.US, format, req.latitude, req.longitude, req.lang))
    }

    /**
     * All three templates ask for metric units. The daily one also asks for cnt=14 entries.
     */
    companion object {
        // URL to fetch weather
        private const val URL_WEATHER =
            "/data/2.5/weather?mode=json&lat=%s&lon=%s&units=metric&lang=%s"

        // URL to fetch daily forecast
        private const val URL_FORECAST =
            "/data/2.5/forecast/daily?mode=json&lat=%s&lon=%s&units=metric&lang=%s&cnt=14"

        // URL to fetch forecast hourly
        private const val URL_HOURLY =
            "/data/2.5/forecast?mode=json&lat=%s&lon=%s&units=metric&lang=%s"

        private val TAG = AppLog.getTag(WeatherProviderOWM::class.java)

        /**
         * Builds one forecast per "list" element, keeping their order, so index 0 is the first
         * day. getWeather's rain merge relies on that order. Missing "weather", "temp", "max",
         * "min" or "description" raises a JSONException, which is rethrown as WeatherException.
         * Wind, pressure and humidity default to 0, and clouds to -1.
         */
        @Throws(WeatherException::class)
        private fun parseDailyForecasts(data: JSONObject): Array<WeatherDailyForecast> {
            val forecasts = mutableListOf<WeatherDailyForecast>()
            try {
                val list = data.getJSONArray("list")
                val length: Int = list.length()
                var i = 0
                while (i < length) {
                    val item = list.getJSONObject(i)
                    val weather = item.getJSONArray("weather").getJSONObject(0)
                    val temp = item.getJSONObject("temp")

                    // Only the first "weather" entry is used. Its "main" value serves when the
                    // description is empty.
                    var desc = weather.getString("description")
                    if (StringUtils.isEmpty(desc)) {
                        desc = weather.getString("main")
                    }

                    forecasts.add(
                        WeatherDailyForecast(
                            desc,
                            item.optInt("deg", 0),
                            item.optDouble("speed", 0.0).toFloat(),
                            item.optInt("pressure").toFloat(),
                            item.optInt("humidity"),
                            weatherCodeOf(weather.optInt("id", 0)),
                            temp.getDouble("max").toFloat(),
                            temp.getDouble("min").toFloat(),
                            0,
                            0f,
                            item.optInt("clouds", -1),
                            0
                        )
                    )
                    ++i
                }
            } catch (e: JSONException) {
                throw WeatherException(e)
            }

            return forecasts.toTypedArray()
        }

        /**
         * Each "list" element becomes one 3-hour slot. A missing "rain" or "wind" object yields
         * zeros instead of failing, and a missing "clouds" yields -1.
         */
        @Throws(WeatherException::class)
        private fun parseHourlyForecasts(data: JSONObject): Array<WeatherHourlyForecast> {
            val forecasts = mutableListOf<WeatherHourlyForecast>()
            try {
                val list = data.getJSONArray("list")
                val length: Int = list.length()
                var i = 0
                while (i < length) {
                    val item = list.getJSONObject(i)
                    val weather = item.getJSONArray("weather").getJSONObject(0)
                    val rain = item.optJSONObject("rain")
                    val temp = item.getJSONObject("main")
                    val wind = item.optJSONObject("wind")
                    // "dt" is in seconds, and the model uses milliseconds.
                    val time = (1000L * item.getLong("dt"))

                    var desc = weather.getString("description")
                    if (StringUtils.isEmpty(desc)) {
                        desc = weather.getString("main")
                    }

                    val windDeg = wind?.optInt("deg", 0) ?: 0
                    val windSpeed = wind?.optDouble("speed", 0.0)?.toFloat() ?: 0f

                    forecasts.add(
                        WeatherHourlyForecast(
                            desc,
                            windDeg,
                            windSpeed,
                            temp.optInt("pressure").toFloat(),
                            temp.optInt("humidity"),
                            weatherCodeOf(weather.optInt("id", 0)),
                            temp.getDouble("temp").toFloat(),
                            DateTime(time, DateTimeZone.UTC).withMinuteOfHour(0).withSecondOfMinute(0).millis,
                            DateTime(time, DateTimeZone.UTC).plusHours(3).withMinuteOfHour(0).withSecondOfMinute(0).millis,
                            if ((rain?.optDouble("3h", 0.0)?.toFloat() ?: 0f) > 0f) 50 else 0,
                            rain?.optDouble("3h", 0.0)?.toFloat() ?: 0f,
                            item.optJSONObject("clouds")?.optInt("all", -1) ?: -1,
                            0
                        )
                    )
                    ++i
                }
            } catch (e: JSONException) {
                throw WeatherException(e)
            }

            return forecasts.toTypedArray()
        }

        /**
         * Reads the current-conditions object in the same way as the hourly parser, but without
         * times or rain. A missing "main", "temp" or first weather entry raises a
         * WeatherException.
         */
        @Throws(WeatherException::class)
        private fun parseCurrent(data: JSONObject): WeatherInstant {
            try {
                val weather = data.getJSONArray("weather").getJSONObject(0)
                val temp = data.getJSONObject("main")
                val wind = data.optJSONObject("wind")

                var desc = weather.getString("description")
                if (StringUtils.isEmpty(desc)) {
                    desc = weather.getString("main")
                }

                return WeatherInstant(
                    desc,
                    wind?.optInt("deg", 0) ?: 0,
                    wind?.optDouble("speed", 0.0)?.toFloat() ?: 0f,
                    temp.optInt("pressure").toFloat(),
                    temp.optInt("humidity"),
                    weatherCodeOf(weather.optInt("id", 0)),
                    temp.getDouble("temp").toFloat(),
                    data.optJSONObject("clouds")?.optInt("all", -1) ?: -1,
                    0
                )
            } catch (e: JSONException) {
                throw WeatherException(e)
            }
        }

        /**
         * Maps the numeric "id" of the first weather entry to a WeatherCode. Several ids share one
         * code. A missing id (read as 0) and any id not listed here give NOT_AVAILABLE.
         */
        private fun weatherCodeOf(code: Int): WeatherCode {
            return when (code) {
                200, 210, 211, 232 -> WeatherCode.THUNDERSTORMS
                201, 202, 221, 230, 231 -> WeatherCode.THUNDERSTORMS
                212 -> WeatherCode.SEVERE_THUNDERSTORMS
                300, 301, 302, 310, 311, 312, 313, 315 -> WeatherCode.DRIZZLE
                314 -> WeatherCode.FREEZING_DRIZZLE
                500, 501, 520 -> WeatherCode.SHOWERS
                502, 503, 504, 521, 522 -> WeatherCode.HEAVY_SHOWERS
                511 -> WeatherCode.FREEZING_RAIN
                531 -> WeatherCode.SCATTERED_SHOWERS
                600, 601, 620 -> WeatherCode.SNOW
                602, 622 -> WeatherCode.HEAVY_SNOW
                611 -> WeatherCode.SLEET
                615, 616 -> WeatherCode.MIXED_RAIN_SNOW
                621 -> WeatherCode.SNOW_SHOWERS
                700 -> WeatherCode.NOT_AVAILABLE
                701, 741 -> WeatherCode.FOGGY
                711 -> WeatherCode.SMOKY
                721 -> WeatherCode.HAZE
                761 -> WeatherCode.DUST
                800 -> WeatherCode.CLEAR
                801 -> WeatherCode.PARTLY_CLOUDY
                802 -> WeatherCode.MOSTLY_CLOUDY
                803, 804 -> WeatherCode.CLOUDY
                900 -> WeatherCode.TORNADO
                901 -> WeatherCode.TROPICAL_STORM
                902 -> WeatherCode.HURRICANE
                903 -> WeatherCode.CLEAR
                905 -> WeatherCode.WINDY
                906 -> WeatherCode.HAIL
                else -> WeatherCode.NOT_AVAILABLE
            }
        }
    }
}
