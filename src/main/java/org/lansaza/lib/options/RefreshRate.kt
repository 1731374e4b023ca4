/*
 * Refresh rate choices, each with a label and two frame intervals in milliseconds, and each
 * interval kept at or above a floor with max.
 */
package org.lansaza.lib.options

import android.content.Context
import kotlin.math.max
import org.lansaza.config.ConfigResources
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Refresh rate options
 */
enum class RefreshRate : EnumLocalizer {
    DEFAULT,
    FAST,

    HZ30,
    HZ45,
    HZ60,
    HZ90,
    HZ120,
    SLOW;

    override fun label(context: Context): String {
        return when (this) {
            DEFAULT -> context.getString(ConfigResources.string.option_refreshrate_default)
            FAST -> context.getString(ConfigResources.string.option_refreshrate_fast)
            SLOW -> context.getString(ConfigResources.string.option_refreshrate_slow)
            HZ30 -> "30Hz"
            HZ45 -> "45Hz"
            HZ60 -> "60Hz"
            HZ90 -> "90Hz"
            HZ120 -> "120Hz"
        }
    }

    /**
     * Each Hz entry uses 1000 divided by its rate, truncated, so HZ45 gives 22. The floor of 11
     * raises HZ120's 8 to 11, making it equal to FAST and HZ90.
     */
    val watchInteractiveRefreshMillis: Long
        get() = max (11, when (this) {
            SLOW -> 32
            DEFAULT, HZ60 -> 16
            HZ30 -> 33
            HZ45 -> 22
            FAST, HZ90 -> 11
            HZ120 -> 8
        }).toLong()

    /**
     * The floor here is 5, so FAST keeps 5 and HZ120 keeps 8. SLOW is 25 and DEFAULT is 10, while
     * the interactive table gives 32 and 16.
     */
    val maxRefreshMillis: Long
        get() = max (5, when (this) {
            SLOW -> 25
            DEFAULT -> 10
            HZ30 -> 33
            HZ45 -> 22
            HZ60 -> 16
            FAST -> 5
            HZ90 -> 11
            HZ120 -> 8
        }).toLong()
}
