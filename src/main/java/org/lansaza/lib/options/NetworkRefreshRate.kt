/*
 * Network refresh intervals whose minutes are encoded in the entry names, each labeled as a
 * localized duration.
 */
package org.lansaza.lib.options

import android.content.Context
import java.util.Date
import org.lansaza.config.ConfigRegistry
import org.lansaza.lib.utils.EnumLocalizer
import org.ocpsoft.prettytime.PrettyTime

/**
 * Network refresh rates
 */
enum class NetworkRefreshRate : EnumLocalizer {
    M120, M60, M30, M240, M480;

    /**
     * Parses the digits after the leading letter: M240 gives 240, so refreshInMillis is 240 * 60 *
     * 1000 = 14400000.
     */
    private val intValue: Int
        get() = toString().substring(1).toInt()

    val refreshInMillis: Int
        get() = intValue * 60 * 1000

    override fun label(context: Context): String {
        val reuqestDate = Date()
        val nextDate = Date(reuqestDate.time + refreshInMillis)

        // Any exception, including one from the locale lookup, falls back to the raw entry name,
        // such as M60.
        return try {
            PrettyTime().setReference(reuqestDate).setLocale(ConfigRegistry.get(context).getLocale()).formatDuration(nextDate)
        } catch (e: Exception) {
            toString()
        }
    }
}
