/*
 * Receives preset and cache data from the phone over Wearable channels and writes it into watch
 * storage, and queues status updates back for the phone. onDecodeChannel chooses a branch by the
 * channel path. Space paths go through storeSpaceChannel, which unzips the stream: preset.json
 * goes to the config provider, and nested entries go into the space's store. Cache paths are
 * copied into the HTTP client's cache. After a space is stored, the watch may switch to it,
 * broadcast a reload and open the validation screen. updateNodeConfig and updateNodePreset look up
 * the local node id on the IO dispatcher and queue a message carrying it.
 */
package org.lansaza.watch.sync

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.ChannelClient
import com.google.android.gms.wearable.ChannelClient.Channel
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.http.HttpClient
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.isNetworkAvailable
import org.lansaza.lib.extensions.logTag
import org.lansaza.storage.SpaceStore
import org.lansaza.watch.config.ValidatePresetActivity

class WatchWearSyncClient @Inject constructor(
    private val context: Context,
    private val config: WatchConfig,
) : WatchSyncClient(context, config) {

    /**
     * Lazy, so the Wearable channel client is only fetched when a channel is first read.
     */
    private val channelClient: ChannelClient by lazy {
        Wearable.getChannelClient(context)
    }

    /**
     * Tasks.await blocks the calling thread and throws if called on the main thread, so this must
     * run off it. The parsed URI is returned even when the input stream is null and nothing was
     * written.
     */
    @SuppressLint("VisibleForTests")
    @Throws(IOException::class)
    private fun storeSpaceChannel(channel: Channel): WatchSyncSpaceUri {
        val uri = WatchSyncSpaceUri.fromUriString(channel.path)
        val spaceId = uri.spaceId
        val spaceStore = SpaceStore.forSpace(spaceId)
        AppLog.info(logTag(), "Storing preset for $spaceId from channel")
        Tasks.await(channelClient.getInputStream(channel))?.let {
            ZipInputStream(it).use { zis ->
                var zipEntry: ZipEntry? = zis.nextEntry
                while (zipEntry != null) {
                    val name = zipEntry.name
                    // Only an exact top-level name matches, so "x/preset.json" falls through to
                    // the nested-file branch instead.
                    if (name == "preset.json") {
                        log("Storing: $name")
                        val dstOs = LocalConfigProvider.openOutputStream(context, "config", spaceId.toKey())
                        dstOs?.use { out ->
                            zis.copyTo(out)
                        }
                    } else if (name.contains("/") && !hasParentSegment(name)) {
                        val file = spaceStore.resolveFile(context, name, true)
                        log("Storing: $name to ${file.path}")
                        // FileOutputStream then truncates any earlier content, so a re-sent file
                        // replaces the old one.
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        FileOutputStream(file).use { os ->
                            zis.copyTo(os)
                        }
                    }
                    zipEntry = zis.nextEntry
                }
            }
        }
        return uri
    }

    /**
     * Splits on both separators, so "a\\..\\b" is caught as well as "a/../b".
     */
    private fun hasParentSegment(name: String): Boolean =
        name.split('/', '\\').any { it == ".." }

    /**
     * Returns true once the path matches either sync scheme, even if storing threw, and false for
     * any other path.
     */
    override fun onDecodeChannel(channel: Channel): Boolean {
        if (WatchSyncSpaceUri.isSyncUri(channel.path)) {
            try {
                val uri = storeSpaceChannel(channel)
                // The space is switched if the phone asked for it, or if no space is set yet. For
                // example, spaceId "7" with apply false on a watch with no space still sets
                // currentSpaceId to 7. A non-numeric id throws in toInt and lands in the catch
                // below.
                if (uri.apply || !config.hasSpaceId()) {
                    config.currentSpaceId = uri.spaceId.toInt()
                    reloadPreset()
                    // The watch checks that the received preset loads
                    context.startActivity(Intent(context, ValidatePresetActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } else if (uri.reload) {
                    // Reloads without changing the current space.
                    reloadPreset()
                }
            } catch (ex: Exception) {
                AppLog.errorWithException(logTag(), "Failed to store channel data", ex)
            }
            return true
        } else if (WatchSyncCacheUri.isSyncUri(channel.path)) {
            try {
                val uri = WatchSyncCacheUri.fromUriString(channel.path)
                AppLog.info(logTag(), "Storing cache entry: ${uri.key}")
                // The returned file may be null; it is only logged when the file exists.
                Tasks.await(channelClient.getInputStream(channel)).use { inputStream ->
                    HttpClient.getInstance(context).writeCacheFile(
                        uri.key,
                        uri.modified
                    ) { out ->
                        inputStream.copyTo(out)
                    }?.let { file ->
                        if (file.exists()) {
                            AppLog.info(logTag(), "Stored cache entry: ${file.path}")
                        }
                    }
                }
            } catch (ex: Exception) {
                AppLog.errorWithException(logTag(), "Failed to store channel data", ex)
            }
            return true
        }
        return false
    }

    override fun onDecodeMessage(messageEvent: MessageEvent): Boolean {
        // Messages are not decoded by this class.
        return false
    }

    internal fun reloadPreset() {
        log()
        // Setting the package limits the broadcast to this app, and the log tag is passed as the
        // update tag extra.
        val reloadIntent = Intent().apply {
            `package` = context.packageName
            action = "org.lansaza.actions.RELOAD"
            putExtra("org.lansaza.extra.UPDATE_TAG", logTag())
        }
        context.sendBroadcast(reloadIntent)
    }

    /**
     * If networkAvailable is null, the current connectivity is read when the coroutine runs.
     */
    fun updateNodeConfig(networkAvailable: Boolean? = null) = scope.launch(Dispatchers.IO) {
        val localNode = Wearable.getNodeClient(context).localNode.await()
        queue(
            WatchSyncData.NodeConfigChanged(
                localNode.id,
                networkAvailable ?: context.isNetworkAvailable()
            )
        )
    }

    /**
     * Tells the phone which preset the watch shows now, so that it sends the content cache.
     */
    fun updateNodePreset(spaceId: Int) = scope.launch(Dispatchers.IO) {
        // The id is sent as a string, so spaceId 12 becomes "12".
        val localNode = Wearable.getNodeClient(context).localNode.await()
        queue(WatchSyncData.NodePresetChanged(localNode.id, spaceId.toString()))
    }
}
