/*
 * Turns the chosen update mode plus the widget state in Options into timing values. getActiveMode
 * first resolves DEFAULT and SMART against power and battery flags. Each timing method then picks
 * a value for the resolved mode, and an invisible widget always gets a fixed slow value.
 * requiresMusicState and requiresBatteryState tell callers which Options fields a mode depends on.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

enum class WidgetUpdateMode : EnumLocalizer {

    DEFAULT,
    SLOW,
    SMART,
    FAST;

    /**
     * An invisible widget gets 1000 in any mode; SLOW, and SMART resolved to SLOW, get 2000;
     * urgent only matters once the mode resolves to DEFAULT.
     */
    fun getDefaultDrawDelay(options: Options): Int {
        if (!options.visible) {
            return 1000
        }
        val mode = getActiveMode(options)
        return when {
            mode == FAST -> 100
            mode == DEFAULT -> if (options.urgent) 250 else 500
            else -> 2000
        }
    }

    fun getMinDrawInterval(options: Options): Int {
        val mode = getActiveMode(options)
        // The mode is resolved before the visibility check, but an invisible widget still gets
        // 15000 regardless of mode.
        if (!options.visible) {
            return 15000
        } else if (mode == FAST) {
            return 500
        } else if (mode == DEFAULT) {
            return if (options.urgent) 2000 else 5000
        }
        return 30000
    }

    fun getNextUpdateMillis(options: Options): Int {
        val mode = getActiveMode(options)
        val now = System.currentTimeMillis()
        var delay = 60000L
        if (!options.visible) {
            // Nothing
        } else if (mode == FAST) {
            delay = 1000
        } else if (mode == DEFAULT && options.playing) {
            delay = 5000
        }
        // Returns the time until the next wall-clock multiple of delay, always from 1 to delay.
        // Example: with delay 60000 and now % 60000 = 42300, the result is 17700.
        return (delay - (now % delay)).toInt()
    }

    fun requiresMusicState(): Boolean {
        return this == DEFAULT || this == SMART
    }

    fun requiresBatteryState(): Boolean {
        return this == SMART
    }

    /**
     * Charging is checked before power save and low battery, so a charging SMART widget resolves
     * to FAST even in power save. SMART with none of these flags resolves to DEFAULT, while SLOW
     * and FAST are returned unchanged.
     */
    private fun getActiveMode(options: Options): WidgetUpdateMode {
        return when {
            this == DEFAULT && options.powerSave -> SLOW
            this == SMART && options.charging -> FAST
            this == SMART && (options.powerSave || options.batteryLow) -> SLOW
            this == SMART -> DEFAULT
            else -> this
        }
    }

    override fun label(context: Context): String {
        return super.label(context)
    }

    /**
     * A mutable state snapshot the caller fills in before asking for timings; every flag defaults
     * to false, so a fresh instance counts as invisible.
     */
    data class Options(
        var playing: Boolean = false,
        var visible: Boolean = false,
        var urgent: Boolean = false,
        var charging: Boolean = false,
        var batteryLow: Boolean = false,
        var powerSave: Boolean = false
    ) {
        override fun toString(): String {
            return "WidgetUpdateModeOptions(" +
                    "playing=$playing, " +
                    "visible=$visible, " +
                    "urgent=$urgent, " +
                    "charging=$charging, " +
                    "batteryLow=$batteryLow, " +
                    "powerSave=$powerSave" +
                    ")"
        }
    }
}
