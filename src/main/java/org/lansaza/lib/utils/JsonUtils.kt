package org.lansaza.lib.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

/**
 * JSON reading and writing through the shared lenient [GsonHolder.gson]; parse errors give null.
 */
object JsonUtils {

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            GsonHolder.gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    @JvmStatic
    fun <T> fromJsonElement(element: JsonElement?, type: Class<T>): T? {
        if (element == null || element.isJsonNull) return null
        return try {
            GsonHolder.gson.fromJson(element, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * @return the member of that name, null when absent or JSON null
     */
    @JvmStatic
    fun getMember(json: JsonObject, name: String): JsonElement? =
        json.get(name)?.takeUnless { it.isJsonNull }

    @JvmStatic
    fun toJson(value: Any?): String = GsonHolder.gson.toJson(value)
}
