package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "ai" reads the astro data of a location slot (the first when not given) for
 * the day at that place: sunrise, sunset, dawn, dusk, solar noon and midnight, moonrise, moonset,
 * the moon's transit, age, illumination and phase, the next full moon and the zodiac sign.
 */
class AstroFunction : DocumentedFunction(FID, R.string.function_astro_title, R.string.function_astro_desc, 1, 2) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_astro_arg_type, false)
        addArgument(ArgType.NUMBER, "location", R.string.function_astro_arg_location, true)
        addFormattedExample("\$df(hh:mm, ai(sunrise))\$", R.string.function_astro_example_sunrise)
        addExample(MOON_PHASE_KEY, R.string.function_astro_example_mphase)
        addFormattedExample("\$df(hh:mm, ai(sunset, 1))\$", R.string.function_astro_example_sunset)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.LOCATION)
        }
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val broker = c.getKContext().getBroker(BrokerType.LOCATION) as LocationBroker
        val location = broker.getLocationData(parseOptionalIntArgument(arguments, 0))
        val astro = location.getAstro(c.getDateTime().withZone(location.timeZone))
        // An event that does not happen that day (polar day or night, no moonrise) is empty
        return when (param) {
            SUNRISE_KEY -> astro.sunrise ?: ""
            SUNSET_KEY -> astro.sunset ?: ""
            DAWN_KEY -> astro.dawn ?: ""
            DUSK_KEY -> astro.dusk ?: ""
            NOON_KEY -> astro.solarNoon ?: ""
            MIDNIGHT_KEY -> astro.midnight ?: ""
            MOONRISE_KEY -> astro.moonrise ?: ""
            MOONSET_KEY -> astro.moonset ?: ""
            MOON_NOON_KEY -> astro.moonNoon ?: ""
            MOON_AGE_KEY -> astro.moonAge
            MOON_ILLUMINATION_KEY -> astro.moonIllumination
            MOON_PHASE_KEY -> astro.moonPhase.name
            FULL_MOON_KEY -> astro.fullMoon ?: ""
            ZODIAC_KEY -> astro.zodiacSign.name
            else -> throw FunctionException("Invalid astro parameter: $param")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_location
    }

    companion object {
        private const val FID = "ai"
        private const val SUNRISE_KEY = "sunrise"
        private const val SUNSET_KEY = "sunset"
        private const val DAWN_KEY = "dawn"
        private const val DUSK_KEY = "dusk"
        private const val NOON_KEY = "noon"
        private const val MIDNIGHT_KEY = "midnight"
        private const val MOONRISE_KEY = "moonrise"
        private const val MOONSET_KEY = "moonset"
        private const val MOON_NOON_KEY = "mnoon"
        private const val MOON_AGE_KEY = "mage"
        private const val MOON_ILLUMINATION_KEY = "mill"
        private const val MOON_PHASE_KEY = "mphase"
        private const val FULL_MOON_KEY = "fullmoon"
        private const val ZODIAC_KEY = "zodiac"
    }
}
