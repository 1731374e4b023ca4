/*
 * Defines the messages exchanged between devices as a sealed family of serializable records and
 * converts them to and from byte streams. Each subclass picks a WatchSyncPath, and that choice
 * fixes its "/data/..." path, while a few also flag whether their payload is small enough to count
 * as message-safe. Writing encodes the object as JSON and passes the text through compressOrThrow.
 * Reading goes the other way: it maps a path string back to its WatchSyncPath object, which does
 * the decoding.
 */
package org.lansaza.watch.sync

import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.lansaza.lib.options.WatchSyncMode

/**
 * The Json instance is shared and built on first use. With ignoreUnknownKeys, decoding accepts
 * extra fields, and with encodeDefaults, defaulted values such as force=false are still written.
 */
internal val json by lazy {
    Json {
        isLenient = true
        prettyPrint = false
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}

/**
 * WatchSyncData represents the data being transferred
 * between devices
 */
@Serializable
sealed class WatchSyncData(
    @Transient
    val isMessageSafe: Boolean = true,
    @Transient
    internal val dataPath: WatchSyncPath<out WatchSyncData> = WatchSyncPath.Update,
    @Transient
    internal open val syncMode: WatchSyncMode = WatchSyncMode.ALWAYS,
) {
    /**
     * For example, with WatchSyncPath.Update this yields "/data/" followed by Update's own path
     * string.
     */
    val path: String = "/data/${dataPath.path}"

    open fun writeToStream(stream: OutputStream) {
        // Save the content
        val json = org.lansaza.watch.sync.json
        // The static type here is the sealed base, so kotlinx uses its polymorphic serializer,
        // which adds a class discriminator field to the JSON.
        val content = json.encodeToString(this)
        stream.write(content.compressOrThrow())
    }

    @Serializable
    data class NodeConfigChanged(
        @SerialName("node_id") val nodeId: String,
        @SerialName("network_available") val networkAvailable: Boolean,
    ): WatchSyncData(dataPath = WatchSyncPath.NodeConfigChanged)

    @Serializable
    data class NodePresetChanged(
        @SerialName("node_id") val nodeId: String,
        @SerialName("preset_id") val spaceId: String,
    ): WatchSyncData(dataPath = WatchSyncPath.NodePresetChanged)

    @Serializable
    data class ConfigData(
        @SerialName("config_data") val configData: String,
    ): WatchSyncData(
        isMessageSafe = configData.toByteArray().size <= 4096,
        dataPath = WatchSyncPath.ConfigData
    )

    @Serializable
    data class WeatherData(
        @SerialName("weather_data") val weatherData: String,
    ): WatchSyncData(
        isMessageSafe = weatherData.toByteArray().size <= 4096,
        dataPath = WatchSyncPath.WeatherData
    )

    @Serializable
    data class FitnessData(
        @SerialName("fitness_data") val fitnessData: String,
    ): WatchSyncData(
        isMessageSafe = fitnessData.toByteArray().size <= 4096,
        dataPath = WatchSyncPath.FitnessData
    )

    @Serializable
    data class NetworkUpdateRequest(
        val action: String? = null,
        val locations: Array<Int>,
        val force: Boolean = false
    ): WatchSyncData(dataPath = WatchSyncPath.NetworkUpdateRequest)

    @Serializable
    data class BroadcastData(
        @SerialName("broadcast_data") val broadcastData: String,
    ): WatchSyncData(
        isMessageSafe = broadcastData.toByteArray().size <= 4096,
        dataPath = WatchSyncPath.BroadcastData
    )

    @Serializable
    data class GlobalValues(
        val values: Map<String, String>,
        @Transient override val syncMode: WatchSyncMode = WatchSyncMode.ALWAYS,
    ): WatchSyncData(
        isMessageSafe = values.toString().toByteArray().size <= 4096,
        dataPath = WatchSyncPath.GlobalValue
    )

    @Serializable
    data class TouchEvent(
        @SerialName("space_id") val spaceId: Int,
        @SerialName("event_data") val eventData: String,
    ): WatchSyncData(dataPath = WatchSyncPath.TouchEvent)

    @Serializable
    data class Update(val flags: Long): WatchSyncData(dataPath = WatchSyncPath.Update)

    companion object {

        // The path is normalized before lookup, so "/DATA/x/" becomes "data/x" and then "x". A
        // null path, or one that matches no object subclass of WatchSyncPath, returns null.
        // Reading sealedSubclasses requires kotlin-reflect at runtime.
        fun decodeFromStream(stream: InputStream, path: String?): WatchSyncData? {
            return path
                ?.lowercase()
                ?.trim('/', ' ')
                ?.removePrefix("data/")
                ?.let { location ->
                    WatchSyncPath::class.sealedSubclasses
                        .mapNotNull { it.objectInstance }
                        .firstOrNull { it.path == location }
                }
                ?.decodeFromStream(stream)
        }
    }
}
