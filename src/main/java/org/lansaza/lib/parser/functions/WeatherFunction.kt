/*
 * Reads the weather attached to the context's location and picks one field by the lowercased
 * option. Most values come from the current conditions, which may be null, and each then falls
 * back to an empty string or 0. Station, provider and update time come from the weather object
 * itself. Temperatures pass through one helper that applies the locale's metric setting.
 */
package org.lansaza.lib.parser.functions

import org.joda.time.DateTime
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.celsiusToFahrenheit
import org.lansaza.lib.parser.ParserContext
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Parser function "wi" reads the current weather of the location: condition, code, temperature
 * (in the unit of the locale settings) and its unit, dew point, humidity, pressure, wind speed and
 * direction, clouds, UV index, station, provider and the time of the last update.
 */
class WeatherFunction : DocumentedFunction(FID, R.string.function_weather_title, R.string.function_weather_desc, 1) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_weather_arg_type, false)
        addFormattedExample("\$wi(temp)\$\$wi(tempu)\$", R.string.function_weather_example_temp)
        addExample(CONDITION_KEY, R.string.function_weather_example_cond)
        addExample(HUMIDITY_KEY, R.string.function_weather_example_hum)
        addExample(WIND_SPEED_KEY, R.string.function_weather_example_wspeed)
        addFormattedExample("\$df(hh:mm, wi(updated))\$", R.string.function_weather_example_updated)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.WEATHER)
            // Weather arrives with the location data
            c.addUpdateFlag(UpdateFlags.LOCATION)
        }
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val weather = c.getKContext().getLocation().weather
        val current = weather.current
        // Read once per evaluation; tempu asks the same LocaleConfig for its unit text instead of
        // using this flag.
        val metric = LocaleConfig.get(c.appContext).isMetric()
        return when (param) {
            CONDITION_KEY -> current?.condition ?: ""
            // The code's enum constant name, or empty when there are no current conditions.
            CODE_KEY -> current?.code?.name ?: ""
            TEMPERATURE_KEY -> temperature(current?.temperature, metric)
            // Dew point uses the same conversion as the temperature, so both follow the metric
            // setting.
            DEW_POINT_KEY -> temperature(current?.dewPoint, metric)
            TEMPERATURE_UNIT_KEY -> LocaleConfig.get(c.appContext).getTemperatureUnit()
            HUMIDITY_KEY -> current?.humidity ?: 0
            // Pressure and wind speed are floats rounded to the nearest whole number: 1013.6
            // becomes 1014, and a missing value gives 0.
            PRESSURE_KEY -> (current?.pressure ?: 0f).roundToInt()
            WIND_SPEED_KEY -> (current?.windSpeed ?: 0f).roundToInt()
            WIND_DEGREES_KEY -> current?.windDeg ?: 0
            CLOUDS_KEY -> current?.clouds ?: 0
            UV_KEY -> current?.uvIndex ?: 0
            STATION_KEY -> weather.station ?: ""
            PROVIDER_KEY -> weather.provider ?: ""
            // Wraps the stored update time in a Joda DateTime in the context's zone, so a date
            // format such as the df example renders it in that zone.
            UPDATED_KEY -> DateTime(weather.updateTime, c.getDateTime().zone)
            else -> throw FunctionException("Invalid weather parameter: $param")
        }
    }

    /**
     * Treats a missing value as 0 before any conversion. With metric on, 21.6 rounds to 22;
     * otherwise celsiusToFahrenheit runs on the float first and only its result is rounded.
     */
    private fun temperature(celsius: Float?, metric: Boolean): Int {
        val value = celsius ?: 0f
        return (if (metric) value else value.celsiusToFahrenheit()).roundToInt()
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_weather
    }

    companion object {
        private const val FID = "wi"
        private const val CONDITION_KEY = "cond"
        private const val CODE_KEY = "code"
        private const val TEMPERATURE_KEY = "temp"
        private const val TEMPERATURE_UNIT_KEY = "tempu"
        private const val DEW_POINT_KEY = "dpoint"
        private const val HUMIDITY_KEY = "hum"
        private const val PRESSURE_KEY = "press"
        private const val WIND_SPEED_KEY = "wspeed"
        private const val WIND_DEGREES_KEY = "wdir"
        private const val CLOUDS_KEY = "clouds"
        private const val UV_KEY = "uv"
        private const val STATION_KEY = "station"
        private const val PROVIDER_KEY = "provider"
        private const val UPDATED_KEY = "updated"
    }
}
