/*
 * Lists the widget sizing modes; label uses the EnumLocalizer default unchanged.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.utils.EnumLocalizer

enum class WidgetSizeMode : EnumLocalizer {
    LOCK,
    AUTO;

    override fun label(context: Context): String {
        return super.label(context)
    }
}
