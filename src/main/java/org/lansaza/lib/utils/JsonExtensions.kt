@file:JvmName("JsonObjectExtensions")

package org.lansaza.lib.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The member of that name when it is an object, else null.
 */
fun JsonObject.optObject(name: String): JsonObject? =
    get(name)?.takeIf { it.isJsonObject }?.asJsonObject

/**
 * The member of that name, null when absent or JSON null.
 */
fun JsonObject.optElement(name: String): JsonElement? =
    get(name)?.takeUnless { it.isJsonNull }
