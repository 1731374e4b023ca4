/*
 * Streams a module's settings JSON to a JsonWriter as name/value pairs. The live module is looked
 * up in KContext by the settings' "internal_id", and its spec decides which keys are kept. A key
 * is written only if the spec knows it and the setting is always written or differs from its
 * default. With relativeKFiles, KFile URIs are rewritten to relative form, both in plain string
 * values and in the string fields of each globals_list entry. Values go out through a Gson
 * JsonElement adapter that is resolved lazily once.
 */
package org.lansaza.lib.render

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import java.io.IOException
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.GsonHolder
import org.lansaza.lib.utils.SettingsUtils

object RenderModuleSettingsWriter {
    /**
     * The adapter is fetched from the shared Gson instance on first use and cached for later
     * calls.
     */
    private val elementAdapterLazy = lazy {
        GsonHolder.gson.getAdapter(JsonElement::class.java)
    }

    private val elementAdapter: TypeAdapter<JsonElement>
        get() = elementAdapterLazy.value

    @JvmStatic
    @Throws(IOException::class)
    fun writeSettings(
        kContext: KContext,
        sourceSettings: JsonObject,
        writer: JsonWriter,
        keysToRemove: Set<String>,
        relativeKFiles: Boolean
    ) {
        // If there is no id, or no module registered under it, the method returns without writing
        // any pair.
        val id = SettingsUtils.getString(
            sourceSettings,
            "internal_id"
        ) ?: return
        val module = kContext.getModule(id) ?: return
        val spec = module.spec
        val it = sourceSettings.entrySet().iterator()
        while (it.hasNext()) {
            val (key, value) = it.next()
            // Keys the caller asked to drop are skipped silently, before any spec lookup.
            if (keysToRemove.contains(key)) continue
            val setting = spec.findSetting(module, key)
            when {
                // Keys the spec does not know are left out of the output; the warning is skipped
                // for internal_id only.
                setting == null -> {
                    if (key != "internal_id") {
                        AppLog.warn(logTag(), "Purging non existing key: $key")
                    }
                }

                setting.isAlwaysWritten() || (!setting.isDefaultValue(module, value)) -> {
                    // The name is written only on this branch, so every emitted name is followed
                    // by exactly one value.
                    writer.name(key)
                    val output = if (relativeKFiles) {
                        // globals_list maps each global id to an object of primitive fields. Each
                        // field is copied, and any string holding a KFile URI is replaced by its
                        // relative URI string.
                        if (relativeKFiles && key == "globals_list" && value.isJsonObject) {
                            val oldGlobals = value.asJsonObject
                            val newGlobals = JsonObject()
                            oldGlobals.keySet().forEach { globalId ->
                                val oldEntry = oldGlobals.get(globalId).asJsonObject
                                val newEntry = JsonObject()
                                oldEntry.keySet().forEach { globalKey ->
                                    val primitive = oldEntry.getAsJsonPrimitive(globalKey)
                                    if (primitive.isString && KFile.isKFileUri(primitive.asString)) {
                                        val oldValue = primitive.asString
                                        val newValue = KFile.Builder(oldValue).build().toRelative().toUriString()
                                        newEntry.addProperty(globalKey, newValue)
                                    } else {
                                        newEntry.add(globalKey, primitive)
                                    }
                                }
                                newGlobals.add(globalId, newEntry)
                            }
                            newGlobals
                        } else if (relativeKFiles && value.isJsonPrimitive &&
                            value.asJsonPrimitive.isString && KFile.isKFileUri(value.asString)
                        ) {
                            // A top-level string value that is a KFile URI is written in relative
                            // form; non-string values pass through unchanged.
                            val currentString = value.asString
                            val newValue = KFile.Builder(currentString).build().toRelative().toUriString()
                            JsonPrimitive(newValue)
                        } else {
                            value
                        }
                    } else {
                        value
                    }
                    elementAdapter.write(writer, output)
                }
            }
        }
    }
}
