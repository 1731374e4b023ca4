@file:JvmName("JsonExtensions")

package org.lansaza.lib.extensions

import com.jayway.jsonpath.PathNotFoundException
import com.jayway.jsonpath.ReadContext

/**
 * The value at the JSON path as text: plain for strings and numbers, JSON for objects and
 * arrays, "" when the path is not there.
 */
fun readValue(context: ReadContext, path: String): String {
    val value: Any? = try {
        context.read<Any?>(path)
    } catch (e: PathNotFoundException) {
        null
    }
    return when (value) {
        null -> ""
        is String, is Number, is Boolean -> value.toString()
        else -> context.configuration().jsonProvider().toJson(value)
    }
}
