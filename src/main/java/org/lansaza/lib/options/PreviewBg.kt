/*
 * Live preview backgrounds, each mapped to a fill color and labeled through OptionLabels.
 */
package org.lansaza.lib.options

import android.content.Context
import android.graphics.Color
import markers.NewOption
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.OptionLabels

/**
 * Options for Live preview background
 */
enum class PreviewBg : EnumLocalizer {
    /**
     * The annotation applies to WP only, not to the entries that follow it.
     */
    @NewOption
    WP, DK_GRAY, LT_GRAY, WHITE, ALPHA;

    /**
     * ALPHA and WP return the same DKGRAY as DK_GRAY.
     */
    val bgColor: Int
        get() = when (this) {
            DK_GRAY -> Color.DKGRAY
            LT_GRAY -> Color.LTGRAY
            WHITE -> Color.WHITE
            ALPHA -> Color.DKGRAY
            WP -> Color.DKGRAY
        }

    override fun label(context: Context): String {
        return OptionLabels.getLabel(context, this)
    }
}
