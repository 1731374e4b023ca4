/*
 * Downloads a met.no location forecast and derives current, hourly and daily weather from its
 * timeseries. getWeather builds the request URL and sends a GET with a User-Agent made from the
 * package name. It reads the body into a JSONObject, reports the download to analytics and then
 * hands the JSON to parse. parse is a companion function, so it can read any already fetched JSON.
 * It first builds one hourly slot per series entry, takes the first slot as current weather and
 * then groups the slots into local calendar days.
 */
package org.lansaza.lib.weather

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONException
import org.json.JSONObject
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEvent
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The Norwegian Meteorological Institute (yr.no / api.met.no) "locationforecast" provider: hourly
 * data, grouped into days for the daily forecast. The service wants an identifying User-Agent.
 */
class WeatherProviderYRNO : WeatherProvider {

    @Throws(WeatherException::class)
    override fun getWeather(context: Context, request: WeatherRequest): WeatherResponse {
        val event = AnalyticsEvent(context, "provider_update")
            .setProvider("YRNO")
            .setLocation(request.latitude, request.longitude)
        // The path is formatted with four decimals in Locale.US, e.g. 59.91273, 10.75 gives
        // lat=59.9127&lon=10.7500.
        val url = WeatherEndpoints.resolve(
            context, YRNO, DEFAULT_YRNO,
            String.format(Locale.US, PATH_FORECAST, request.latitude, request.longitude)
        )
        // The try expression yields the parsed JSONObject. Invalid JSON throws JSONException,
        // which the general clause logs and wraps.
        val json = try {
            client.newCall(
                Request.Builder().url(url)
                    .header("User-Agent", "${context.packageName} weather")
                    .build()
            ).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) {
                    throw WeatherException("Invalid response: ${response.code}")
                }
                JSONObject(body)
            }
        } catch (e: WeatherException) {
            event.setSuccess(false).send()
            throw e
        } catch (e: Exception) {
            AppLog.warnWithException(TAG, "Unable to download weather", e)
            event.setSuccess(false).send()
            throw WeatherException(e)
        }
        // The event covers only the download and JSON syntax, because parse runs after it has been
        // sent.
        event.setSuccess(true).send()
        return parse(json)
    }

    companion object {
        const val YRNO = "yrno"
        const val DEFAULT_YRNO = "https://api.met.no"
        private const val PATH_FORECAST = "/weatherapi/locationforecast/2.0/compact?lat=%.4f&lon=%.4f"
        private val TAG = AppLog.getTag(WeatherProviderYRNO::class.java)

        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
        }

        @Throws(WeatherException::class)
        fun parse(json: JSONObject): WeatherResponse {
            try {
                // A missing properties or timeseries entry throws JSONException, which becomes a
                // WeatherException below.
                val series = json.getJSONObject("properties").getJSONArray("timeseries")
                // The list must not be empty, because hourly.first() below needs at least one
                // slot.
                if (series.length() == 0) throw WeatherException("No forecast data")
                val hourly = mutableListOf<WeatherHourlyForecast>()
                for (i in 0 until series.length()) {
                    val item = series.getJSONObject(i)
                    // A time string Joda cannot parse throws IllegalArgumentException, which is
                    // caught below.
                    val start = DateTime(item.getString("time")).millis
                    val data = item.getJSONObject("data")
                    val details = data.getJSONObject("instant").getJSONObject("details")
                    // The one-hour block is preferred over the six-hour block, and hours follows
                    // the same choice, so a slot ends 3600000 or 21600000 ms after its start. With
                    // neither block present, the symbol is empty, precipitation is 0 and the slot
                    // spans 6 hours.
                    val next = data.optJSONObject("next_1_hours") ?: data.optJSONObject("next_6_hours")
                    val hours = if (data.has("next_1_hours")) 1 else 6
                    val symbol = next?.optJSONObject("summary")?.optString("symbol_code", "") ?: ""
                    val precipitation = next?.optJSONObject("details")?.optDouble("precipitation_amount", 0.0) ?: 0.0
                    // For example, a wind of 5 m/s is stored as 18 km/h. rainChance is 50 whenever
                    // any precipitation is given, and 0 otherwise. A missing cloud fraction
                    // becomes -1.
                    hourly.add(
                        WeatherHourlyForecast(
                            symbolText(symbol),
                            details.optDouble("wind_from_direction", 0.0).toInt(),
                            // m/s to km/h
                            (details.optDouble("wind_speed", 0.0) * 3.6).toFloat(),
                            details.optDouble("air_pressure_at_sea_level", 0.0).toFloat(),
                            details.optDouble("relative_humidity", 0.0).toInt(),
                            weatherCodeOf(symbol),
                            details.optDouble("air_temperature", 0.0).toFloat(),
                            start,
                            start + hours * 3600000L,
                            if (precipitation > 0) 50 else 0,
                            precipitation.toFloat(),
                            details.optDouble("cloud_area_fraction", -1.0).toInt(),
                            details.optDouble("ultraviolet_index_clear_sky", 0.0).toInt()
                        )
                    )
                }
                // The current weather is the earliest slot in the series, not one chosen by the
                // clock.
                val now = hourly.first()
                val current = WeatherInstant(
                    now.condition, now.windDeg, now.windSpeed, now.pressure, now.humidity,
                    now.code, now.temperature, now.clouds, now.uvIndex
                )
                // Slots are keyed by the start of their day in the device's default time zone.
                // toSortedMap orders the days by time, and each day keeps the order of the series.
                val daily = hourly
                    .groupBy { DateTime(it.timeStart, DateTimeZone.getDefault()).withTimeAtStartOfDay().millis }
                    .toSortedMap()
                    .values
                    .map { day ->
                        // The midday slot (or the first) names the day
                        val main = day.minByOrNull {
                            // The slot closest to noon wins, and on a tie the earlier slot wins.
                            // For example, slots at 00 and 18 give distances 12 and 6, so the
                            // 18:00 slot names the day.
                            Math.abs(DateTime(it.timeStart, DateTimeZone.getDefault()).hourOfDay - 12)
                        } ?: day.first()
                        // Wind, high temperature, rain chance and UV take the day's maximum, and
                        // low temperature takes its minimum. Precipitation is summed. Humidity and
                        // clouds are averaged and then truncated.
                        WeatherDailyForecast(
                            main.condition,
                            main.windDeg,
                            day.maxOf { it.windSpeed },
                            main.pressure,
                            day.map { it.humidity }.average().toInt(),
                            main.code,
                            day.maxOf { it.temperature },
                            day.minOf { it.temperature },
                            day.maxOf { it.rainChance },
                            day.sumOf { it.precipitation.toDouble() }.toFloat(),
                            day.map { it.clouds }.average().toInt(),
                            day.maxOf { it.uvIndex }
                        )
                    }
                return WeatherResponse.Builder(current)
                    .setDailyForecasts(daily.toTypedArray())
                    .setHourlyForecasts(hourly.toTypedArray())
                    .setValid(true)
                    .build()
            } catch (e: JSONException) {
                // A WeatherException thrown for an empty series is not caught by these clauses and
                // passes through unchanged.
                throw WeatherException(e)
            } catch (e: IllegalArgumentException) {
                throw WeatherException(e)
            }
        }

        /**
         * Drops the suffix after '_', splits camel case and adds a space after heavy or light,
         * then capitalizes the first letter. For example, "lightrainshowers_night" becomes "Light
         * rainshowers".
         */
        private fun symbolText(symbol: String): String =
            symbol.substringBefore('_').replace(Regex("([a-z])([A-Z])"), "$1 $2")
                .replace("heavy", "heavy ").replace("light", "light ")
                .trim().replaceFirstChar { it.titlecase(Locale.US) }

        /**
         * met.no symbol codes, e.g. "partlycloudy_day", "lightrainshowers_night"
         */
        private fun weatherCodeOf(symbol: String): WeatherCode {
            // The suffix after '_', such as _day or _night, does not change the code.
            val s = symbol.substringBefore('_')
            // The first matching branch wins, so order matters. For example, "heavysnowshowers"
            // gives SNOW_SHOWERS, and "lightrainshowers" gives SCATTERED_SHOWERS, because
            // rainshowers is tested before lightrain.
            return when {
                // The symbol is empty when the slot had no one-hour or six-hour summary.
                s.isEmpty() -> WeatherCode.NOT_AVAILABLE
                s == "clearsky" -> WeatherCode.CLEAR
                s == "fair" -> WeatherCode.FAIR
                s == "partlycloudy" -> WeatherCode.PARTLY_CLOUDY
                s == "cloudy" -> WeatherCode.CLOUDY
                s == "fog" -> WeatherCode.FOGGY
                s.contains("thunder") -> WeatherCode.THUNDERSTORMS
                s.contains("sleet") -> WeatherCode.SLEET
                s.contains("snowshowers") -> WeatherCode.SNOW_SHOWERS
                s.startsWith("heavysnow") -> WeatherCode.HEAVY_SNOW
                s.contains("snow") -> WeatherCode.SNOW
                s.startsWith("heavyrain") -> WeatherCode.HEAVY_SHOWERS
                s.contains("rainshowers") -> WeatherCode.SCATTERED_SHOWERS
                s.startsWith("lightrain") -> WeatherCode.DRIZZLE
                s.contains("rain") -> WeatherCode.SHOWERS
                else -> WeatherCode.NOT_AVAILABLE
            }
        }
    }
}
