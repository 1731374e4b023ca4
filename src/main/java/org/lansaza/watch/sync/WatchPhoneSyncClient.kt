/*
 * Pushes data from the phone to connected wearable nodes over the Wearable channel API. Space
 * presets and archives go through syncSpaceStream, which opens one channel per connected node,
 * streams the payload, then stores a local copy of the preset JSON and reports completion.
 * Content-cache files are streamed on one channel per file, filtered by each node's last sync time
 * and the configured sync mode, and node info is updated as files go out. Config values are handed
 * to the inherited queue rather than streamed. All work runs as jobs in the inherited scope, so
 * the public calls return before any transfer finishes.
 */
package org.lansaza.watch.sync

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.wearable.ChannelClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.lansaza.config.BuildEnv
import org.lansaza.config.Space
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.http.ContentCache
import org.lansaza.lib.Action
import org.lansaza.lib.AppLog
import org.lansaza.lib.EventBus
import org.lansaza.lib.Archive
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.zipEntry
import org.lansaza.lib.options.WatchSyncMode
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.PresetExporter
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream

class WatchPhoneSyncClient(private val context: Context, private val config: WatchConfig) :
    WatchSyncClient(context, config) {

    init {
        // A watch reported that it shows another preset: it gets the content cache its presets
        // read. Collecting starts here, so no report posted after this client exists is missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            EventBus.getInstance().events.collect {
                // Each PRESET_CHANGED starts its own syncContentCache job with no listener, so
                // events that arrive close together can run overlapping cache syncs.
                if (it == Action.PRESET_CHANGED) {
                    syncContentCache()
                }
            }
        }
    }

    private suspend fun syncContentCacheUriToNode(
        client: ChannelClient,
        nodeId: String,
        key: String,
        lastModified: Long,
        content: File
    ) {
        // The file's timestamp and cache key are carried in the channel path; the stream body
        // holds only the raw file bytes.
        val uri = WatchSyncCacheUri(lastModified, key).toUriPath()
        val channel = client.openChannel(nodeId, uri).await()
        AppLog.info(logTag(), "Sending content cache: ${channel.path}:$key")
        val stream = client.getOutputStream(channel).await()
        // Closing in finally releases the channel stream even when the copy throws; the exception
        // still reaches the caller's catch, which reports the failure for that node.
        try {
            content.inputStream().use { it.copyTo(stream) }
            stream.flush()
        } finally {
            stream.close()
        }
    }

    @SuppressLint("VisibleForTests")
    private fun syncSpaceStream(
        spaceId: Space,
        onWriteStream: (OutputStream) -> Unit,
        onGetPresetJsonStream: () -> InputStream?,
        apply: Boolean = false,
        reload: Boolean = false,
        listener: WatchSyncListener? = null
    ) = scope.launch(Dispatchers.IO) {
        // No node is known yet at this point, so both a lookup failure and an empty node list are
        // reported with an empty node id.
        WatchSyncTools.getConnectedNodes(context).onFailure {
            listener?.onSyncFailed("", it)
        }.onSuccess { nodes ->
            val client = Wearable.getChannelClient(context)
            if (nodes.isEmpty()) {
                listener?.onSyncFailed("", Exception("No connected nodes"))
            } else {
                // Nodes are handled in sequence; a failure on one is logged and reported, and the
                // loop then goes on to the next node.
                nodes.forEach { node ->
                    try {
                        listener?.onSyncStarted(node.id)
                        val path = WatchSyncSpaceUri(spaceId, apply, reload).toUriPath()
                        val channel = client.openChannel(node.id, path).await()
                        val stream = client.getOutputStream(channel).await()
                        try {
                            // onWriteStream runs once per node, so the payload must be producible
                            // again for each one: the archive lambda reopens the file and the
                            // exporter writes again on every call.
                            onWriteStream(stream)
                            stream.flush()
                        } finally {
                            stream.close()
                        }
                    } catch (ex: Exception) {
                        AppLog.errorWithException(logTag(), "Failed to send preset file", ex)
                        listener?.onSyncFailed(node.id, ex)
                    }
                }
                // This runs after every node has been attempted, even if all of them failed, and
                // an error here is only logged, never passed to the listener.
                try {
                    val presetJson = onGetPresetJsonStream()
                        ?: throw Exception("Failed to read edited preset file")
                    presetJson.use { input ->
                        LocalConfigProvider
                            .openOutputStream(
                                context,
                                "config",
                                config.localFileName(spaceId)
                            )?.use(input::copyTo)
                            ?: throw Exception("Failed to create local active copy")
                    }
                } catch (ex: Exception) {
                    AppLog.errorWithException(logTag(), "Failed to create local active copy for preset file", ex)
                }

                // The completion list holds every connected node id, including nodes that reported
                // a failure above.
                listener?.onSyncComplete(nodes.map { it.id })
            }
        }
    }

    fun syncArchive(
        spaceId: Space,
        archive: Archive,
        listener: WatchSyncListener? = null
    ) {
        try {
            // Archives are always sent with both apply and reload set to true.
            syncSpaceStream(
                spaceId,
                {
                    archive.getFile(context).openStream().use { input -> input.copyTo(it) }
                    it.flush()
                },
                {
                    // The local copy is taken from the single zip entry named after the space's
                    // preset file, not from the whole archive.
                    ZipInputStream(archive.getFile(context).openStream())
                        .zipEntry(spaceId.presetFile().entryName())
                        .stream()
                },
                apply = true,
                reload = true,
                listener = listener
            )
        } catch (ex: Exception) {
            AppLog.errorWithException(logTag(), "Failed to send archive", ex)
            listener?.onSyncFailed("", ex)
        }
    }

    @SuppressLint("VisibleForTests")
    fun syncSpace(
        spaceId: Space,
        preset: Preset,
        apply: Boolean = false,
        reload: Boolean = false,
        listener: WatchSyncListener? = null
    ) {
        // The exported preset is minimal and leaves out asset files.
        val exporter = PresetExporter.Builder(preset)
            .setMinimal(true)
            .setSkipAssets(true)
            .build()

        this.syncSpaceStream(
            spaceId,
            {
                exporter.writeTo(it)
                it.flush()
            },
            {
                // This reads spaceId.configFileName(), and syncSpaceStream writes its contents to
                // config.localFileName(spaceId).
                LocalConfigProvider
                    .openInputStream(
                        context,
                        "config",
                        spaceId.configFileName()
                    )
            },
            apply = apply,
            reload = reload,
            listener = listener
        )
    }

    /**
     * Only the four keys of [LocalConfigProvider.SYNCED_KEYS] are sent. They are queued, not sent
     * right away.
     */
    fun syncConfig() = scope.launch(Dispatchers.IO) {
        // Nothing is sent here directly; the values are handed to the inherited queue.
        val data = LocalConfigProvider.readValues(context, LocalConfigProvider.SYNCED_KEYS)
        queue(WatchSyncData.ConfigData(data))
    }

    fun syncContentCache(listener: WatchSyncListener? = null) = scope.launch(Dispatchers.IO) {
        WatchSyncTools.getConnectedNodes(context).onFailure {
            listener?.onSyncFailed("", it)
        }.onSuccess { nodes ->
            val client = Wearable.getChannelClient(context)
            val cache = ContentCache.getInstance(context)
            val files = cache.listEntries()
            nodes.forEach { node ->
                val info = config.getNodeInfo(node.id)
                val mode = config.syncMode()
                // Only sync nodes allowed by the current sync mode
                if ((mode == WatchSyncMode.NO_CONNECTION && !info.isConnected) ||
                    mode == WatchSyncMode.ALWAYS ||
                    BuildEnv.isDebug()
                ) {
                    try {
                        files.forEach { (key, timestamp) ->
                            val file = cache.getFile(key)
                            // Example: with lastSync 1000 and cache entries A at 900 and B at
                            // 1500, only B is sent; lastSync becomes 1500, then the current time
                            // once the loop ends.
                            if (file?.canRead() == true && timestamp > info.lastSync) {
                                AppLog.info(logTag(), "Sending content cache: $key")
                                listener?.onSyncStarted(node.id)
                                syncContentCacheUriToNode(client, node.id, key, timestamp, file)
                                // Saving after each file means that if a later file fails, the
                                // stored lastSync is the timestamp of the last file sent, not the
                                // current time.
                                config.setNodeInfo(
                                    node.id,
                                    info.copy(lastSync = timestamp)
                                )
                            }
                        }
                        // Update last sync time in anycase
                        config.setNodeInfo(
                            node.id,
                            info.copy(lastSync = System.currentTimeMillis())
                        )
                    } catch (ex: Exception) {
                        // An exception stops this node's remaining files and skips the final
                        // lastSync update; the remaining nodes are still attempted.
                        AppLog.errorWithException(logTag(), "Failed to send content cache", ex)
                        listener?.onSyncFailed(node.id, ex)
                    }
                }
            }
        }
    }

    /**
     * Always returns false, whatever the message event.
     */
    override fun onDecodeMessage(messageEvent: MessageEvent): Boolean {
        return false
    }

    /**
     * Always returns false, whatever the channel.
     */
    override fun onDecodeChannel(channel: ChannelClient.Channel): Boolean {
        return false
    }
}
