/*
 * Resolves an orientation option to a Configuration orientation constant: DEFAULT follows the
 * current resource configuration, PORTRAIT and LANDSCAPE are fixed, and AUTO yields
 * ORIENTATION_UNDEFINED.
 */
package org.lansaza.lib.options

import android.content.Context
import android.content.res.Configuration
import org.lansaza.lib.utils.EnumLocalizer

enum class WidgetOrientation : EnumLocalizer {
    DEFAULT,
    AUTO,
    PORTRAIT,
    LANDSCAPE;

    fun getOrientation(context: Context): Int {
        return when (this) {
            DEFAULT -> context.resources.configuration.orientation
            LANDSCAPE -> Configuration.ORIENTATION_LANDSCAPE
            PORTRAIT -> Configuration.ORIENTATION_PORTRAIT
            else -> Configuration.ORIENTATION_UNDEFINED
        }
    }

    override fun label(context: Context): String {
        // DEFAULT appends its resolved orientation in parentheses after its base label; any value
        // other than landscape, including undefined, shows the portrait label.
        if (this == DEFAULT) {
            return String.format("%s (%s)",
                super.label(context),
                if (getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                    LANDSCAPE.label(context)
                } else {
                    PORTRAIT.label(context)
                })
        }
        return super.label(context)
    }
}
