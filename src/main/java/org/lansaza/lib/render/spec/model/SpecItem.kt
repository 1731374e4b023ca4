package org.lansaza.lib.render.spec.model

import com.google.gson.JsonElement
import org.lansaza.lib.render.RenderModule

/**
 * One setting of a module: its key and how its default value is found. A setting marked
 * [alwaysWritten] is saved even when it holds its default; a choice names its [enumClass].
 */
class SpecItem(
    val key: String,
    private val alwaysWritten: Boolean = false,
    val enumClass: Class<out Enum<*>>? = null,
    private val defaultValue: (RenderModule) -> Any?,
) {
    constructor(key: String, defaultValue: Any?) : this(key, false, null, { defaultValue })

    fun getDefaultValue(module: RenderModule): Any? = defaultValue(module)

    fun isAlwaysWritten(): Boolean = alwaysWritten

    /**
     * Compares the stored value with the default in string form, so 5 and "5" match. Objects and
     * arrays compare by their JSON text.
     */
    fun isDefaultValue(module: RenderModule, value: JsonElement?): Boolean {
        val def = getDefaultValue(module) ?: return value == null || value.isJsonNull
        if (value == null || value.isJsonNull) return false
        if (def is JsonElement) return def == value
        if (!value.isJsonPrimitive) return false
        val stored = value.asJsonPrimitive
        if (def is Number && stored.isNumber) {
            if (def is Float) return def == stored.asFloat
            return def.toDouble() == stored.asDouble
        }
        val defString = if (def is Enum<*>) def.name else def.toString()
        return defString.equals(stored.asString, ignoreCase = def is Enum<*>)
    }
}
