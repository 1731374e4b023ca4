/*
 * Sends WatchSyncData from this device to connected wearable nodes and turns incoming channels and
 * messages back into WatchSyncDataHandler objects. A call to queue starts a coroutine that passes
 * the data to syncDataQueue and then refreshes deviceConnectionState. The queue was built with
 * syncData as its callback, which looks up connected nodes and picks a transport: one in-memory
 * message for message-safe data, or a streamed channel otherwise. If the node lookup fails, the
 * data is queued again. On the receiving side, a subclass can claim a channel or message first
 * through onDecodeChannel or onDecodeMessage.
 */
package org.lansaza.watch.sync

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.ChannelClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.lansaza.config.WatchConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.options.WatchSyncMode
import org.lansaza.watch.WatchNodeInfo

/**
 * Base handler for sync data events
 */
abstract class WatchSyncClient(
    private val context: Context,
    private val config: WatchConfig,
    private val listener: WatchSyncListener = WatchSyncListener.logListener
) {
    /**
     * Holds the last known connected-node list; it is null until a check runs, and a failed lookup
     * also writes null through getOrNull.
     */
    val deviceConnectionState = MutableStateFlow<List<WatchNodeInfo>?>(null)

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the rest of the scope.
     */
    private val job = SupervisorJob()
    protected val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)

    /**
     * The queue shares the connection-state flow and calls back into syncData for each item it
     * releases.
     */
    private val syncDataQueue = WatchSyncQueue(deviceConnectionState, ::syncData)

    private suspend fun checkConnectionState() {
        WatchSyncTools.getConnectedNodes(context).getOrNull().run {
            // This only emits when the list differs from the current value, so collectors do not
            // see repeated identical states.
            if (this != deviceConnectionState.value) {
                deviceConnectionState.emit(this)
            }
        }
    }

    /**
     * Each node is tried on its own, so a failure on one node is logged and reported, and the loop
     * goes on to the next.
     */
    private suspend fun sendChannel(nodes: List<WatchNodeInfo>, data: WatchSyncData) {
        val channelClient = Wearable.getChannelClient(context)
        nodes.forEach { node ->
            val nodeInfo = config.getNodeInfo(node.id)
            // Skip if sync is disabled, or if it is only wanted while the node is not connected
            if (data.syncMode == WatchSyncMode.NEVER ||
                (nodeInfo.isConnected && data.syncMode == WatchSyncMode.NO_CONNECTION)
            ) {
                AppLog.info(tag(), "Skipping sync for node: ${node.id} and data: $data")
                // This return@forEach skips only this node, not the whole send.
                return@forEach
            }
            // Started is reported before the channel opens; the only outcome reported back through
            // the listener here is failure.
            listener.onSyncStarted(node.id)
            try {
                // await suspends the coroutine until the Play services task finishes, and throws
                // if the task fails.
                val channel = channelClient.openChannel(node.id, data.path).await()
                try {
                    channelClient.getOutputStream(channel).await().use { outputStream ->
                        data.writeToStream(outputStream)
                        outputStream.flush()
                    }
                } catch (e: Exception) {
                    // A failed send closes its channel; a sent one stays open for the receiver to read
                    channelClient.close(channel)
                    // Rethrowing lets the outer catch log the error and call onSyncFailed once for
                    // this node.
                    throw e
                }
            } catch (e: Exception) {
                AppLog.errorWithException(tag(), "Failed to send data", e)
                listener.onSyncFailed(node.id, e)
            }
        }
    }

    /**
     * The whole payload is serialized into memory and sent as a single message, so this path is
     * used only when isMessageSafe is true.
     */
    private suspend fun sendMessage(nodes: List<WatchNodeInfo>, data: WatchSyncData) {
        val messageClient = Wearable.getMessageClient(context)
        nodes.forEach { node ->
            val nodeInfo = config.getNodeInfo(node.id)
            // Skip if sync is disabled, or if it is only wanted while the node is not connected
            if (data.syncMode == WatchSyncMode.NEVER ||
                (nodeInfo.isConnected && data.syncMode == WatchSyncMode.NO_CONNECTION)
            ) {
                AppLog.info(tag(), "Skipping sync for node: ${node.id} and data: $data")
                return@forEach
            }
            listener.onSyncStarted(node.id)
            try {
                ByteArrayOutputStream().also { data.writeToStream(it) }.toByteArray().run {
                    messageClient.sendMessage(node.id, data.path, this).await()
                }
            } catch (e: Exception) {
                AppLog.errorWithException(tag(), "Failed to send data: $data ", e)
                listener.onSyncFailed(node.id, e)
            }
        }
    }

    /**
     * The queue calls this; a successful node lookup sends to every returned node with the same
     * transport.
     */
    private suspend fun syncData(data: WatchSyncData) {
        AppLog.info(tag(), "Syncing data: ${data.path}")
        WatchSyncTools.getConnectedNodes(context)
            .onSuccess {
                if (data.isMessageSafe) {
                    sendMessage(it, data)
                } else {
                    sendChannel(it, data)
                }
            }
            .onFailure {
                AppLog.warn(tag(), "No nodes connected, queuing job again: $data")
                // Re-queuing launches a new coroutine, which also refreshes the connection state
                // after enqueuing.
                queue(data)
            }
    }

    /**
     * Returns the Job so callers can wait for the refreshed state.
     */
    fun onNodesChanged(): Job {
        return scope.launch(Dispatchers.Main) {
            checkConnectionState()
        }
    }


    /**
     * Returns null when the subclass has claimed the channel, when the path does not decode, or
     * when reading fails. Tasks.await blocks the calling thread and throws if called on the main
     * thread.
     */
    fun decodeChannel(channel: ChannelClient.Channel): WatchSyncDataHandler? {
        return if (onDecodeChannel(channel)) {
            null
        } else try {
            val channelClient = Wearable.getChannelClient(context)
            Tasks.await(channelClient.getInputStream(channel)).use {
                val data = WatchSyncData.decodeFromStream(it, channel.path)
                if (data == null) {
                    AppLog.error(tag(), "Invalid channel path: ${channel.path}")
                    // The sender's node id is not known here, so an empty id is reported.
                    listener.onSyncFailed("", Exception("Invalid channel path: ${channel.path}"))
                }
                data?.run { WatchSyncDataHandler(context, this) }
            }
        } catch (e: Exception) {
            AppLog.errorWithException(tag(), "Failed to decode channel", e)
            null
        }
    }

    /**
     * The message bytes are already in memory, so unlike decodeChannel nothing here blocks.
     */
    fun decodeMessage(messageEvent: MessageEvent): WatchSyncDataHandler? {
        return if (onDecodeMessage(messageEvent)) {
            null
        } else try {
            val bytes = messageEvent.data
            val data = WatchSyncData.decodeFromStream(ByteArrayInputStream(bytes), messageEvent.path)
            if (data == null) {
                AppLog.error(tag(), "Invalid message path: ${messageEvent.path}")
                listener.onSyncFailed("", Exception("Invalid message path: ${messageEvent.path}"))
            }
            data?.run { WatchSyncDataHandler(context, this) }
        } catch (e: Exception) {
            AppLog.errorWithException(tag(), "Failed to decode message", e)
            null
        }
    }

    /**
     * Returning true means the subclass has handled the event, and no handler is built.
     */
    protected abstract fun onDecodeChannel(channel: ChannelClient.Channel): Boolean
    protected abstract fun onDecodeMessage(messageEvent: MessageEvent): Boolean

    fun queue(data: WatchSyncData): Job {
        return scope.launch(Dispatchers.Main) {
            // The data is enqueued before the state check, so the new state emission follows the
            // item already placed in the queue.
            syncDataQueue.queue(data)
            checkConnectionState()
        }
    }

}
