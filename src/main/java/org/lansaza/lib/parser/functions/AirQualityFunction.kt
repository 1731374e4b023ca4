/*
 * Evaluates "aq" by taking the air quality object from the render context's location and returning
 * the field the first argument names; the pollutant key reads a second argument as the pollutant's
 * name. With flag tracking on, the air quality and location flags are recorded before any argument
 * is parsed. When the location has no air quality data, the index reads as -1 and every other
 * field as "", while an unknown key throws a FunctionException.
 */
package org.lansaza.lib.parser.functions

import org.joda.time.DateTime
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "aq" reads the air quality of the location: the index, its level, the dominant
 * pollutant, a pollutant's value, the station, the source and the time of the measure.
 */
class AirQualityFunction : DocumentedFunction(FID, R.string.function_airquality_title, R.string.function_airquality_desc, 1, 2) {

    /**
     * Arguments are registered in the order evaluate reads them; "pollutant, pm25" is an ARGUMENTS
     * example, so getFormula shows it as "$aq(pollutant, pm25)$".
     */
    init {
        addArgument(ArgType.OPTION, "type", R.string.function_airquality_arg_type, false)
        addArgument(ArgType.TEXT, "pollutant", R.string.function_airquality_arg_pollutant, true)
        addExample(INDEX_KEY, R.string.function_airquality_example_index)
        addExample(LEVEL_KEY, R.string.function_airquality_example_level)
        addExample("$POLLUTANT_KEY, pm25", R.string.function_airquality_example_pollutant)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.AIR_QUALITY)
            // Air quality arrives with the location data
            c.addUpdateFlag(UpdateFlags.LOCATION)
        }
        // Lowercased with Locale.ROOT, so "INDEX" and "index" both match; the pollutant name read
        // later is only trimmed.
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val aq = c.getKContext().getLocation().airQuality
        return when (param) {
            INDEX_KEY -> aq?.index ?: -1
            LEVEL_KEY -> aq?.level?.name ?: ""
            DOMINANT_KEY -> aq?.dominantPollutant ?: ""
            POLLUTANT_KEY -> aq?.getPollutant(parseACIIArgument(arguments)) ?: ""
            STATION_KEY -> aq?.station ?: ""
            SOURCE_KEY -> aq?.source?.name ?: ""
            // A measure time of zero or less counts as unknown and gives ""; a positive one is
            // read as epoch milliseconds in the zone of the context's time.
            MEASURED_KEY -> aq?.measureTime?.takeIf { it > 0L }?.let { DateTime(it, c.getDateTime().zone) } ?: ""
            else -> throw FunctionException("Invalid air quality parameter: $param")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_weather
    }

    companion object {
        private const val FID = "aq"
        private const val INDEX_KEY = "index"
        private const val LEVEL_KEY = "level"
        private const val DOMINANT_KEY = "dominant"
        private const val POLLUTANT_KEY = "pollutant"
        private const val STATION_KEY = "station"
        private const val SOURCE_KEY = "source"
        private const val MEASURED_KEY = "measured"
    }
}
