package org.lansaza.api.preset

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * The "preset_info" part of a preset file: what the preset is and who made it.
 */
class PresetInfo(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("author") val author: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("version") val version: Int = 0,
    @SerializedName("release") val release: Int = 0,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("features") val features: String? = null,
    /** The archive whose files the preset uses, when it is not inside one itself. */
    @SerializedName("archive") val archive: String? = null
) {

    /** From the "preset_info" object itself. */
    class Builder(private val data: JsonObject?) {

        /**
         * From a whole preset file: reads up to its "preset_info" object and stops there. A file
         * without one gives an empty info.
         */
        @Throws(IOException::class)
        constructor(input: InputStream) : this(readInfo(input))

        fun build(): PresetInfo = data?.let { gson.fromJson(it, PresetInfo::class.java) } ?: PresetInfo()

        private companion object {
            val gson = Gson()

            fun readInfo(input: InputStream): JsonObject? {
                val reader = JsonReader(input.reader(StandardCharsets.UTF_8).buffered())
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() == "preset_info") {
                        return gson.fromJson(reader, JsonObject::class.java)
                    }
                    reader.skipValue()
                }
                return null
            }
        }
    }
}
