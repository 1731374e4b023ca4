/*
 * Resolves one location field from the context's location: the single option argument, lowercased,
 * picks the field in one when branch. The LOCATION update flag is registered before the argument
 * is read, and every address field comes from the same address object.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "li" reads the location: latitude, longitude, altitude, speed, the time zone
 * and the address (locality, admin area, country, country code, postal code, address line).
 */
class LocationFunction : DocumentedFunction(FID, R.string.function_location_title, R.string.function_location_desc, 1) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_location_arg_type, false)
        addExample(LOCALITY_KEY, R.string.function_location_example_loc)
        addExample(COUNTRY_KEY, R.string.function_location_example_country)
        addFormattedExample("\$li(lat)\$, \$li(lon)\$", R.string.function_location_example_latlon)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        // Registered before parsing, so the flag is set even when the parameter turns out invalid
        // and evaluation throws.
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.LOCATION)
        }
        // Lowercased with the root locale, so "LAT" or "Lat" match the same key whatever the
        // device language.
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        val location = c.getKContext().getLocation()
        val address = location.address
        // Coordinates, altitude and speed come back as the location's own numeric values, while
        // each nullable address field falls back to an empty string; any other parameter throws.
        return when (param) {
            LATITUDE_KEY -> location.latitude
            LONGITUDE_KEY -> location.longitude
            ALTITUDE_KEY -> location.altitude
            SPEED_KEY -> location.speed
            // Returns the zone's id string rather than a display name or an offset.
            TIMEZONE_KEY -> location.timeZone.id
            LOCALITY_KEY -> address.locality ?: ""
            ADMIN_AREA_KEY -> address.adminArea ?: ""
            COUNTRY_KEY -> address.country ?: ""
            COUNTRY_CODE_KEY -> address.countryCode ?: ""
            POSTAL_CODE_KEY -> address.postalCode ?: ""
            ADDRESS_KEY -> address.address ?: ""
            else -> throw FunctionException("Invalid location parameter: $param")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_settings_icon_location
    }

    companion object {
        private const val FID = "li"
        private const val LATITUDE_KEY = "lat"
        private const val LONGITUDE_KEY = "lon"
        private const val ALTITUDE_KEY = "alt"
        private const val SPEED_KEY = "spd"
        private const val TIMEZONE_KEY = "tz"
        private const val LOCALITY_KEY = "loc"
        private const val ADMIN_AREA_KEY = "adm"
        private const val COUNTRY_KEY = "country"
        private const val COUNTRY_CODE_KEY = "ccode"
        private const val POSTAL_CODE_KEY = "zip"
        private const val ADDRESS_KEY = "addr"
    }
}
