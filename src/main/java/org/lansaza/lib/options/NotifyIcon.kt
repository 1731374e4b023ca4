/*
 * Chooses what a notification icon shows: a text expression, the typeface to draw it with, and
 * flags for whether the text is user-supplied or needs a special typeface.
 */
package org.lansaza.lib.options

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import org.lansaza.lib.icons.KTypeface
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.OptionLabels

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
enum class NotifyIcon : EnumLocalizer {
    KUSTOM_ICON, TEMPERATURE, DATE, CUSTOM_TEXT;

    val expression: String
        get() = when(this) {
            KUSTOM_ICON -> KTypeface.Icon.kst_logo.character.toString()
            TEMPERATURE -> "\$wi(temp)\$\u00b0"
            DATE -> "\$df(dd)\$\n\$tc(up, df(EEE))\$"
            else -> "?"
        }

    val hasCustomExpression: Boolean
        get() = this == CUSTOM_TEXT

    val hasCustomTypeface: Boolean
        get() = this == KUSTOM_ICON

    /**
     * Pairs with the KUSTOM_ICON expression, a glyph character taken from KTypeface. Every other
     * entry uses Typeface.DEFAULT.
     */
    fun getTypeface(context: Context): Typeface {
        return if (this == KUSTOM_ICON) {
            KTypeface.getTypeface(context)
        } else Typeface.DEFAULT
    }

    override fun label(context: Context): String {
        return OptionLabels.getLabel(context, this)
    }

}
