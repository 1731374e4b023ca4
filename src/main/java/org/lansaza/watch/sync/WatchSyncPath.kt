/*
 * Maps each kind of synced payload to a string path and the class it decodes into, so a receiver
 * can choose a sealed subtype by path and turn raw bytes into typed WatchSyncData. Decoding reads
 * the whole stream, decompresses it to a string and parses it as JSON.
 */
package org.lansaza.watch.sync

import java.io.InputStream
import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.serializer

/**
 * The type parameter ties each path object to its payload class, so decodeFromStream returns that
 * subtype without a cast.
 */
sealed class WatchSyncPath<T : WatchSyncData>(val path: String, private val dataClass: KClass<T>) {
    object TouchEvent :
        WatchSyncPath<WatchSyncData.TouchEvent>("touch", WatchSyncData.TouchEvent::class)

    object GlobalValue :
        WatchSyncPath<WatchSyncData.GlobalValues>("global/values", WatchSyncData.GlobalValues::class)

    object NodeConfigChanged :
        WatchSyncPath<WatchSyncData.NodeConfigChanged>("node/config", WatchSyncData.NodeConfigChanged::class)

    object NodePresetChanged :
        WatchSyncPath<WatchSyncData.NodePresetChanged>("node/preset", WatchSyncData.NodePresetChanged::class)

    object Update :
        WatchSyncPath<WatchSyncData.Update>("update", WatchSyncData.Update::class)

    object BroadcastData :
        WatchSyncPath<WatchSyncData.BroadcastData>("broadcast", WatchSyncData.BroadcastData::class)

    object ConfigData :
        WatchSyncPath<WatchSyncData.ConfigData>("config", WatchSyncData.ConfigData::class)

    object WeatherData :
        WatchSyncPath<WatchSyncData.WeatherData>("weather/data", WatchSyncData.WeatherData::class)

    object FitnessData :
        WatchSyncPath<WatchSyncData.FitnessData>("fitness", WatchSyncData.FitnessData::class)

    object NetworkUpdateRequest :
        WatchSyncPath<WatchSyncData.NetworkUpdateRequest>("network/update", WatchSyncData.NetworkUpdateRequest::class)

    @OptIn(InternalSerializationApi::class)
    internal fun decodeFromStream(stream: InputStream): T? {
        val data = stream.readBytes().decompressOrThrow()
        /**
         * The serializer is looked up at runtime from the stored KClass, which needs the
         * internal-API opt-in; decodeFromString throws if the JSON does not fit the class.
         */
        return json.decodeFromString(dataClass.serializer(), data)
    }

}
