/*
 * Lists the selectable themes; isDark is true only for DARK and DARK_NEW, so DEFAULT, LIGHT,
 * LIGHT_NEW and SYSTEM all count as not dark.
 */
package org.lansaza.lib.options

import android.content.Context
import markers.NewOption
import org.lansaza.lib.utils.EnumLocalizer

enum class Theme : EnumLocalizer {

    DEFAULT,

    DARK,

    LIGHT,

    @NewOption
    DARK_NEW,

    @NewOption
    LIGHT_NEW,

    SYSTEM
    ;

    fun isDark(): Boolean {
        return this == DARK || this == DARK_NEW
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
