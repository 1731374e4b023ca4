/*
 * Fetches current conditions for a latitude and longitude from the weather.gov API and turns them
 * into a WeatherResponse. getWeather first asks the points endpoint for the grid location and two
 * follow-up URLs, then downloads the period forecast and the gridded forecast data. parseGridData
 * regroups the grid data by time interval, and parseCurrentWeather takes the first forecast period
 * for condition, temperature and wind while reading humidity from the interval that contains the
 * present moment. Once the points lookup succeeds, an analytics event records whether the rest of
 * the update succeeded.
 */
package org.lansaza.lib.weather

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import org.joda.time.Interval
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.http.HttpClient2
import org.lansaza.lib.analytics.AnalyticsEvent
import org.lansaza.lib.extensions.fahrenheitToCelsius
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.mphToKmh
import org.lansaza.lib.extensions.windDirectionToDegrees
import org.lansaza.lib.AppLog
import org.lansaza.lib.utils.optElement
import org.lansaza.lib.utils.optObject
import java.io.IOException
import java.util.HashMap
import java.util.Locale

class WeatherProviderWeatherGov : WeatherProvider {

    /**
     * Moves the current time by offsetHours and returns valueKey from the first interval that
     * contains it. Joda intervals include their start and exclude their end. Null means no
     * interval matched or the key was absent. Because HashMap order is unspecified, the choice
     * among overlapping intervals is arbitrary.
     */
    private fun findForecastValue(map: HashMap<Interval, JsonObject>, valueKey: String, offsetHours: Int): JsonElement? {
        val dateTime = DateTime()
            .withFieldAdded(DurationFieldType.hours(), offsetHours)
        return map.keys.find { it.contains(dateTime) }?.let { map[it]?.optElement(valueKey) }
    }

    private fun parseCurrentWeather(forecastData: JsonObject, forecastGridMap: HashMap<Interval, JsonObject>): WeatherInstant {
        // A missing key or an empty periods array throws here. getWeather's catch turns that into
        // a WeatherException.
        val periods = forecastData.getAsJsonObject("properties").getAsJsonArray("periods")
        val nowPeriod = periods.first().asJsonObject
        return WeatherInstant().apply {
            code = parseWeatherCode(nowPeriod["icon"].asString)
            condition = nowPeriod["shortForecast"].asString
            temperature = fahrenheitToCelsius(nowPeriod["temperature"].asDouble).toFloat()
            windDirection = windDirectionToDegrees(nowPeriod["windDirection"].asString)
            // Humidity falls back to 0 when no grid interval covers the current time.
            windSpeed = parseWindSpeed(nowPeriod["windSpeed"].asString)
            humidity = findForecastValue(forecastGridMap, "relativeHumidity", 0)?.asInt ?: 0
        }
    }

    /**
     * Pivots the grid properties, each a "values" array of validTime/value pairs, into one
     * JsonObject per distinct interval. For example, humidity and temperature entries with the
     * same validTime end up as two keys in a single object. An interval that differs in any way
     * becomes a separate key.
     */
    private fun parseGridData(data: JsonObject): HashMap<Interval, JsonObject> {
        val dataPool = HashMap<Interval, JsonObject>()
        val properties = data.optObject("properties")

        // Only properties whose value is an object with a "values" member are kept. Scalar
        // properties are dropped.
        properties?.entrySet()
            ?.mapNotNull { entry ->
                (entry.value as? JsonObject)
                    ?.run {
                        if (has("values")) {
                            entry
                        } else {
                            null
                        }
                    }

            }
            ?.forEach { entry ->
                entry.value.asJsonObject["values"].asJsonArray.map { it.asJsonObject }
                    .filter { it.has("validTime") }
                    .forEach {
                        // validTime is an ISO-8601 interval string. A malformed one throws, and
                        // getWeather's catch wraps that error.
                        val interval = Interval.parse(it["validTime"].asString)

                        // Creates and registers the bucket on first sight, so later properties
                        // sharing the interval reuse it.
                        val valueSet = dataPool[interval] ?: JsonObject().apply {
                            dataPool[interval] = this
                        }
                        // A second value under the same key and interval replaces the first.
                        valueSet.add(entry.key, it["value"])
                    }
            }
        return dataPool
    }

    private fun parseWeatherCode(icon: String): WeatherCode {
        // Keep only the icon name from the URL path, without the query
        val code = icon.replace(".*/([^?]*).*".toRegex(), "$1")
        return when (code) {
            "skc" -> WeatherCode.FAIR
            "few" -> WeatherCode.PARTLY_CLOUDY
            "sct" -> WeatherCode.PARTLY_CLOUDY
            "bkn" -> WeatherCode.MOSTLY_CLOUDY
            "ovc" -> WeatherCode.CLOUDY
            "wind_skc" -> WeatherCode.WINDY // Wind
            "wind_few" -> WeatherCode.PARTLY_CLOUDY // Wind
            "wind_sct" -> WeatherCode.PARTLY_CLOUDY // Wind
            "wind_bkn" -> WeatherCode.MOSTLY_CLOUDY // Wind
            "wind_ovc" -> WeatherCode.CLOUDY // Wind
            "snow" -> WeatherCode.SNOW
            "rain_snow" -> WeatherCode.MIXED_RAIN_SNOW
            "rain_sleet" -> WeatherCode.SLEET
            "snow_sleet" -> WeatherCode.MIXED_SNOW_SLEET
            "fzra" -> WeatherCode.FREEZING_DRIZZLE
            "rain_fzra" -> WeatherCode.FREEZING_RAIN
            "snow_fzra" -> WeatherCode.SNOW_FLURRIES
            "sleet" -> WeatherCode.SLEET
            "rain" -> WeatherCode.DRIZZLE
            "rain_showers" -> WeatherCode.SHOWERS
            "rain_showers_hi" -> WeatherCode.HEAVY_SHOWERS
            "tsra", "tsra_sct", "tsra_hi" -> WeatherCode.THUNDERSTORMS
            "tornado" -> WeatherCode.TORNADO
            "hurricane" -> WeatherCode.HURRICANE
            "tropical_storm" -> WeatherCode.TROPICAL_STORM
            "dust" -> WeatherCode.DUST
            "smoke" -> WeatherCode.SMOKY
            "haze" -> WeatherCode.HAZE
            "hot" -> WeatherCode.FAIR
            "cold" -> WeatherCode.FAIR
            "blizzard" -> WeatherCode.HEAVY_SNOW
            "fog" -> WeatherCode.FOGGY
            else -> WeatherCode.NOT_AVAILABLE
        }
    }

    /**
     * Reads only the first space-separated token. For example, "10 mph" gives 10 and "5 to 10 mph"
     * gives 5, before conversion to km/h. A non-numeric token is logged and yields 0.
     */
    private fun parseWindSpeed(speed: String): Float {
        return try {
            mphToKmh(speed.split(" ").first().toDouble()).toFloat()
        } catch (e: Exception) {
            AppLog.warn(logTag(), "Cannot parse wind speed: $speed")
            0f
        }
    }

    @Throws(WeatherException::class)
    override fun getWeather(context: Context, request: WeatherRequest): WeatherResponse {
        // The event is built up front but sent only in the properties branch below.
        val event = AnalyticsEvent(context, "provider_update")
            .setGroup("app")
            .setLabel("WeatherGov")
            .setLocation(request.latitude, request.longitude)
        val client = HttpClient2
        // Locale.US keeps the decimal separator a dot in the formatted coordinates.
        val pointsUri = WeatherEndpoints.resolve(context, WeatherEndpoints.WEATHER_GOV, WeatherEndpoints.DEFAULT_WEATHER_GOV,
            String.format(Locale.US, WGOV_URI_POINTS, request.latitude, request.longitude))

        // The service answers 404 for points outside the U.S.; a failed request is a weather error
        val pointsObject = try {
            // json() may return null. The has("properties") check below then takes the else
            // branch.
            client.execute(context, pointsUri).json()
        } catch (e: IOException) {
            throw WeatherException("Weather location not found, Weather.GOV supports U.S. only: ${e.message}")
        }
        // A response without "properties" (a location outside the U.S.) is raised as a
        // WeatherException, and no analytics event is sent.
        return if (pointsObject?.has("properties") == true) {
            try {
                val properties = pointsObject.getAsJsonObject("properties")
                // Builds the grid label, for example gridId "XYZ" with x 10 and y 20 gives
                // "XYZ/10,20".
                val location = String.format("%s/%s,%s",
                    properties["gridId"].asString,
                    properties["gridX"].asInt,
                    properties["gridY"].asInt)
                val forecastUri = properties["forecast"].asString
                val forecastGridUri = properties["forecastGridData"].asString
                // The !! turns a null body into an exception that the catch below reports as a
                // download failure.
                val forecastData = client.execute(context, forecastUri).json()!!
                val forecastGridData = client.execute(context, forecastGridUri).json()!!
                val instant = parseCurrentWeather(forecastData, parseGridData(forecastGridData))

                event.setSuccess(true)
                    .send()

                WeatherResponse.Builder(instant)
                    .setLocation(location)
                    .build()
            } catch (e: Exception) {
                event.setSuccess(false)
                    .send()
                throw WeatherException("Unable to download weather data: ${e.localizedMessage}")
            }

        } else {
            throw WeatherException("Weather location not found, Weather.GOV supports U.S. only")
        }
    }

    companion object {
        /**
         * Filled with latitude and longitude through %s, so each appears in Double's default
         * string form.
         */
        private const val WGOV_URI_POINTS = "/points/%s,%s"
    }
}
