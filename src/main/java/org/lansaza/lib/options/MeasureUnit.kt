/*
 * Lists the unit system choices, with AUTO first, and labels them through the interface's default
 * label.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Unit of measures
 */
enum class MeasureUnit : EnumLocalizer {
    AUTO,
    METRIC,
    IMPERIAL;

    override fun label(context: Context): String {
        return super.label(context)
    }
}
