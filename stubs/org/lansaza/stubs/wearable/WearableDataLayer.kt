// STAND-IN: Google Play services' Wearable data layer (com.google.android.gms.wearable: the node,
// capability, message and channel clients, and the delivery to the app's WearableListenerService
// components), which this machine lacks: it is another program, linking a phone and a watch.
// One peer node, connected, nearby and reachable with the watch capability, and the local node.
// A message or channel sent to the peer is handed to this app's listener services that the
// manifest declares for its action and path, on each service's own looper thread as Play services
// does. The host (Robolectric, see src/test/java/org/lansaza/stubs/wearable/ShadowWearable.java)
// plugs it in for Wearable.get*Client and creates the services.
package org.lansaza.stubs.wearable

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.ChannelClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.NodeClient
import com.google.android.gms.wearable.WearableListenerService
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.lansaza.config.BuildEnv

object WearableDataLayer {

    const val LOCAL_NODE_ID = "local-node"
    const val PEER_NODE_ID = "peer-node"

    /** Creates (and starts) one of the app's listener services, by class name, on the main thread */
    fun interface ServiceHost {
        fun create(context: Context, serviceClass: String): WearableListenerService
    }

    @Volatile
    var serviceHost: ServiceHost? = null

    private class StandInNode(private val id: String, private val name: String) : Node {
        override fun getId(): String = id
        override fun getDisplayName(): String = name
        override fun isNearby(): Boolean = true
        override fun toString(): String = "Node($id)"
    }

    val localNode: Node = StandInNode(LOCAL_NODE_ID, "This_device")
    val peerNode: Node = StandInNode(PEER_NODE_ID, "Paired_device")

    /** What the peer advertises */
    private val peerCapabilities: Set<String>
        get() = setOf(BuildEnv.getWatchCapability())

    private val ids = AtomicInteger()

    /** What the data layer carried to the peer, in order: each message's or channel's path and bytes */
    val carried = CopyOnWriteArrayList<Pair<String, ByteArray>>()

    /** The bytes written to each channel, by its token, once the sender closed its stream */
    private val channelBytes = ConcurrentHashMap<Int, ByteArray>()

    /** The listener services started so far, for the application they were started in */
    private val services = ConcurrentHashMap<String, WearableListenerService>()
    private var servicesOf: Context? = null

    private class StandInChannel(
        val token: Int,
        private val nodeId: String,
        private val path: String
    ) : ChannelClient.Channel {
        override fun getNodeId(): String = nodeId
        override fun getPath(): String = path
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(token)
            dest.writeString(nodeId)
            dest.writeString(path)
        }

        override fun toString(): String = "Channel($token, $nodeId, $path)"
    }

    private class StandInMessage(
        private val requestId: Int,
        private val path: String,
        private val data: ByteArray,
        private val sourceNodeId: String
    ) : MessageEvent {
        override fun getRequestId(): Int = requestId
        override fun getPath(): String = path
        override fun getData(): ByteArray = data
        override fun getSourceNodeId(): String = sourceNodeId
    }

    private class StandInCapability(private val name: String, private val nodes: Set<Node>) : CapabilityInfo {
        override fun getName(): String = name
        override fun getNodes(): Set<Node> = nodes
    }

    /**
     * Every client call routed here fails its task with UnsupportedOperationException, whereas
     * Play services carries it out: listener and callback registration, file transfer, RPC
     * requests, and companion-package or node-id lookups.
     */
    private fun <T> unsupported(): Task<T> =
        Tasks.forException(UnsupportedOperationException("Not part of the Wearable stand-in"))

    private fun unknownNode(nodeId: String): Exception = IOException("Unknown or unreachable node: $nodeId")

    /**
     * Hands a message or channel that the local node sent to the peer to each listener service
     * of the app whose filter takes the action and the wear://<source><path> address
     */
    private fun deliver(context: Context, action: String, path: String, call: (WearableListenerService) -> Unit) {
        val app = context.applicationContext
        val intent = Intent(action, Uri.parse("wear://$LOCAL_NODE_ID$path")).setPackage(app.packageName)
        val names = app.packageManager.queryIntentServices(intent, 0).map { it.serviceInfo.name }
        if (names.isEmpty()) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            synchronized(services) {
                if (servicesOf !== app) {
                    services.clear()
                    servicesOf = app
                }
            }
            names.forEach { name ->
                val service = services.getOrPut(name) {
                    (serviceHost ?: throw IllegalStateException("No host starts listener services")).create(app, name)
                }
                Handler(service.looper).post { call(service) }
            }
        }
    }

    fun channelClient(context: Context): ChannelClient = object : ChannelClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
        override fun openChannel(nodeId: String, path: String): Task<ChannelClient.Channel> =
            if (nodeId == PEER_NODE_ID) Tasks.forResult(StandInChannel(ids.incrementAndGet(), nodeId, path))
            else Tasks.forException(unknownNode(nodeId))

        override fun getOutputStream(channel: ChannelClient.Channel): Task<OutputStream> {
            val sent = channel as? StandInChannel
            if (sent == null || sent.nodeId != PEER_NODE_ID) {
                return Tasks.forException(IOException("Not an open outgoing channel: $channel"))
            }
            return Tasks.forResult(object : ByteArrayOutputStream() {
                private var closed = false
                override fun close() {
                    synchronized(this) {
                        if (closed) return
                        closed = true
                    }
                    channelBytes[sent.token] = toByteArray()
                    carried.add(sent.path to toByteArray())
                    deliver(context, ChannelClient.ACTION_CHANNEL_EVENT, sent.path) {
                        it.onChannelOpened(StandInChannel(sent.token, LOCAL_NODE_ID, sent.path))
                    }
                }
            })
        }

        // The reader gets the bytes only after the sender's output stream has been closed, and
        // then gets them all at once, whereas Play services streams them over the open channel as
        // they are written.
        override fun getInputStream(channel: ChannelClient.Channel): Task<InputStream> =
            (channel as? StandInChannel)?.let { channelBytes[it.token] }
                ?.let { Tasks.forResult<InputStream>(ByteArrayInputStream(it)) }
                ?: Tasks.forException(IOException("Nothing was sent on $channel"))

        override fun close(channel: ChannelClient.Channel): Task<Void> {
            (channel as? StandInChannel)?.let { channelBytes.remove(it.token) }
            return Tasks.forResult(null)
        }

        override fun close(channel: ChannelClient.Channel, errorCode: Int): Task<Void> = close(channel)
        override fun receiveFile(channel: ChannelClient.Channel, uri: Uri, append: Boolean): Task<Void> = unsupported()
        override fun registerChannelCallback(callback: ChannelClient.ChannelCallback): Task<Void> = unsupported()
        override fun registerChannelCallback(channel: ChannelClient.Channel, callback: ChannelClient.ChannelCallback): Task<Void> = unsupported()
        override fun sendFile(channel: ChannelClient.Channel, uri: Uri): Task<Void> = unsupported()
        override fun sendFile(channel: ChannelClient.Channel, uri: Uri, offset: Long, length: Long): Task<Void> = unsupported()
        override fun unregisterChannelCallback(callback: ChannelClient.ChannelCallback): Task<Boolean> = unsupported()
        override fun unregisterChannelCallback(channel: ChannelClient.Channel, callback: ChannelClient.ChannelCallback): Task<Boolean> = unsupported()
    }

    fun messageClient(context: Context): MessageClient = object : MessageClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
        override fun sendMessage(nodeId: String, path: String, data: ByteArray?): Task<Int> {
            if (nodeId != PEER_NODE_ID) {
                return Tasks.forException(unknownNode(nodeId))
            }
            val id = ids.incrementAndGet()
            val bytes = data?.copyOf() ?: ByteArray(0)
            carried.add(path to bytes)
            deliver(context, MessageClient.ACTION_MESSAGE_RECEIVED, path) {
                it.onMessageReceived(StandInMessage(id, path, bytes, LOCAL_NODE_ID))
            }
            return Tasks.forResult(id)
        }

        override fun addListener(listener: MessageClient.OnMessageReceivedListener): Task<Void> = unsupported()
        override fun addListener(listener: MessageClient.OnMessageReceivedListener, uri: Uri, filterType: Int): Task<Void> = unsupported()
        override fun addRpcService(service: MessageClient.RpcService, path: String): Task<Void> = unsupported()
        override fun addRpcService(service: MessageClient.RpcService, path: String, nodeId: String): Task<Void> = unsupported()
        override fun removeListener(listener: MessageClient.OnMessageReceivedListener): Task<Boolean> = unsupported()
        override fun removeRpcService(service: MessageClient.RpcService): Task<Boolean> = unsupported()
        override fun sendRequest(nodeId: String, path: String, data: ByteArray?): Task<ByteArray> = unsupported()
    }

    fun nodeClient(context: Context): NodeClient = object : NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
        // The connected nodes are always this one peer, whereas Play services reports the nodes
        // that are actually paired and connected.
        override fun getConnectedNodes(): Task<List<Node>> = Tasks.forResult(listOf(peerNode))
        override fun getLocalNode(): Task<Node> = Tasks.forResult(WearableDataLayer.localNode)
        override fun getCompanionPackageForNode(nodeId: String): Task<String> = unsupported()
        override fun getNodeId(nodeId: String): Task<String> = unsupported()
    }

    fun capabilityClient(context: Context): CapabilityClient = object : CapabilityClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
        // nodeFilter is ignored here: a capability the peer advertises always lists the peer,
        // whereas Play services chooses nodes by the filter, for example only the reachable ones.
        override fun getCapability(capability: String, nodeFilter: Int): Task<CapabilityInfo> =
            Tasks.forResult(StandInCapability(capability, if (capability in peerCapabilities) setOf(peerNode) else emptySet()))

        override fun getAllCapabilities(nodeFilter: Int): Task<Map<String, CapabilityInfo>> =
            Tasks.forResult(peerCapabilities.associateWith { StandInCapability(it, setOf(peerNode)) })

        override fun addListener(listener: CapabilityClient.OnCapabilityChangedListener, capability: String): Task<Void> = unsupported()
        override fun addListener(listener: CapabilityClient.OnCapabilityChangedListener, uri: Uri, filterType: Int): Task<Void> = unsupported()
        override fun addLocalCapability(capability: String): Task<Void> = unsupported()
        override fun removeListener(listener: CapabilityClient.OnCapabilityChangedListener): Task<Boolean> = unsupported()
        override fun removeListener(listener: CapabilityClient.OnCapabilityChangedListener, capability: String): Task<Boolean> = unsupported()
        override fun removeLocalCapability(capability: String): Task<Void> = unsupported()
    }
}
