package org.lansaza.lib.utils

import android.content.Context
import org.lansaza.lib.AppLog
import java.util.Locale

/**
 * Labels of option values, from the string resource "option_<enum class>_<constant>" (lower
 * case), e.g. AnchorMode.TOPLEFT reads "option_anchormode_topleft".
 */
object OptionLabels {

    private val tag = AppLog.getTag(OptionLabels::class.java)

    /**
     * @return the localized label, or the constant's name when there is no context or string
     */
    @JvmStatic
    fun getLabel(context: Context?, value: Enum<*>): String {
        if (context == null) return value.name
        val type = value.javaClass.simpleName.lowercase(Locale.ROOT)
        val key = "option_${type}_${value.name.lowercase(Locale.ROOT)}"
        val res = context.resources
        val id = res.getIdentifier(key, "string", context.packageName)
        if (id != 0) {
            return res.getString(id)
        }
        AppLog.warn(tag, "Untranslated String: $key")
        return value.name
    }
}
