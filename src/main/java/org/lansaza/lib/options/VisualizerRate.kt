/*
 * Lists the visualizer rates; label defers entirely to the EnumLocalizer default.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

enum class VisualizerRate : EnumLocalizer {

    MEDIUM,
    FAST,
    SLOW,
    VERY_SLOW;


    override fun label(context: Context): String {
        return super.label(context)
    }
}
