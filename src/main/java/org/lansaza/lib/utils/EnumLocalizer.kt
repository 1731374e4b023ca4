/*
 * Gives enums a label from string resources, found by a name built from the enum type and
 * constant, and falls back to the raw constant name with a warning.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.res.Resources
import org.lansaza.lib.AppLog

/**
 * Interface for localizing Enum values
 */
interface EnumLocalizer {

    companion object LocalizerCompanion {
        private val tag = AppLog.getTag(EnumLocalizer::class.java)
    }

    /**
     * Gets the label of the enum value
     */
    fun label(context: Context): String {
        val enum = this as Enum<*>
        val res = context.resources
        val type = enum.javaClass.simpleName.lowercase()
        val name = enum.name.lowercase()
        // An enum Mode with constant FAST gives "option_mode_fast"; only enums can implement this,
        // since the cast above throws otherwise.
        val key = "option_${type}_$name"
        val resourceId = res.getIdentifier(key, "string", context.packageName)

        if (resourceId != 0) {
            try {
                return res.getString(resourceId)
            } catch (e: Resources.NotFoundException) {
                AppLog.warnWithException(tag, "Resource not found", e)
            }
        }
        AppLog.warn(tag, "Untranslated String: $key")

        return enum.name
    }
}
