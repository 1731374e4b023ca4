package org.lansaza.config

import android.content.Context
import android.os.Build

/**
 * The system's dynamic (Material You) colours, from Android 12.
 */
class SystemColorsConfig {

    companion object {

        enum class MaterialPalette(private val resName: String) {
            ACCENT1("accent1"),
            ACCENT2("accent2"),
            ACCENT3("accent3"),
            NEUTRAL1("neutral1"),
            NEUTRAL2("neutral2");

            /**
             * The palette's colour at a shade (0 lightest to 1000 darkest, the system's steps
             * 0, 10, 50, 100...900, 1000; others go to the nearest), or null before Android 12.
             */
            fun color(context: Context, shade: Int): Int? {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
                val step = SHADES.minByOrNull { kotlin.math.abs(it - shade) }!!
                val id = context.resources.getIdentifier("system_${resName}_$step", "color", "android")
                return if (id != 0) context.getColor(id) else null
            }
        }

        private val SHADES = listOf(0, 10, 50, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000)
    }
}
