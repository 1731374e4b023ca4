/*
 * Each value's bar count is parsed from the digits after BARS_ in the constant name, so BARS_32
 * gives 32 both from bars() and as its label.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

enum class VisualizerBars : EnumLocalizer {
    BARS_8,
    BARS_16,
    BARS_32,
    BARS_64,
    BARS_128;

    fun bars(): Int {
        return this.toString().replace("BARS_", "").toInt()
    }

    override fun label(context: Context): String {
        return this.toString().replace("BARS_", "")
    }

    companion object {
        @JvmStatic
        fun fromInt(bars: Int): VisualizerBars {
            for (b in values()) {
                if (b.bars() == bars) {
                    return b
                }
            }
            return BARS_8
        }
    }
}
