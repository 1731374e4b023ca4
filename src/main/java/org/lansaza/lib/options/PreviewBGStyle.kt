/*
 * Preview background styles labeled through the interface default, marked @Keep so code shrinking
 * neither removes nor renames them.
 */
package org.lansaza.lib.options

import android.content.Context
import androidx.annotation.Keep
import org.lansaza.lib.utils.EnumLocalizer

@Keep
enum class PreviewBGStyle : EnumLocalizer {
    SYSTEM_BACKGROUND,
    DARK_ALPHA_PATTERN,
    LIGHT_ALPHA_PATTERN;

    override fun label(context: Context): String {
        return super.label(context)
    }
}
