/*
 * Two scaling modes for custom paths, labeled with strings borrowed from other options.
 */
package org.lansaza.lib.options

import android.content.Context
import resources.AppResources
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Defines the scaling algorithm of a custom path.
 */
enum class PathScaleMode : EnumLocalizer {

    AUTO,
    CENTER_FIT;

    override fun label(context: Context): String {
        return when (this) {
            // Appends " (100x100)" to the curved-text "auto" string, giving "Auto (100x100)" if
            // that string is "Auto".
            AUTO -> (context.getString(AppResources.OptionStrings.option_curvedtextmode_auto) + " (100x100)")
            CENTER_FIT -> context.getString(AppResources.OptionStrings.option_bitmapscalemode_center_fit)
        }
    }
}
