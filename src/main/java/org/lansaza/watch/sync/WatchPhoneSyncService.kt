/*
 * Handles Wearable data-layer events by routing them through the injected sync client. The
 * callbacks for capability, connected nodes, peer connect and peer disconnect all end in
 * onNodesChanged on the client. Channels and messages are decoded into WatchSyncData. Their
 * handleData runs against the current preset, with onHandleData and onDataHandled passed in as
 * callbacks. The flags it returns are queued on the PresetManager as an UpdateRequest.
 * onHandleData writes node info into the shared WatchConfig or posts on the EventBus, and
 * onDataHandled queues phone data back through the same client.
 */
package org.lansaza.watch.sync

import javax.inject.Inject
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.ChannelClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.WearableListenerService
import dagger.hilt.android.AndroidEntryPoint
import org.lansaza.config.WatchConfig
import org.lansaza.lib.Action
import org.lansaza.lib.AppLog
import org.lansaza.lib.EventBus
import org.lansaza.lib.brokers.BroadcastBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.UpdateRequest

@AndroidEntryPoint(WearableListenerService::class)
class WatchPhoneSyncService : Hilt_WatchPhoneSyncService() {

    /**
     * This is the singleton client from WatchPhoneSyncModule, so it is shared with every other
     * class that injects it.
     */
    @Inject
    lateinit var syncClient: WatchPhoneSyncClient

    @Inject
    lateinit var config: WatchConfig

    override fun onCreate() {
        super.onCreate()
        AppLog.info(logTag(), "OnCreate: WatchSyncService: $this")
    }

    override fun onDestroy() {
        AppLog.info(logTag(), "OnDestroy: WatchSyncService: $this")
        super.onDestroy()
    }

    /**
     * Looked up on every call, always under the default tag.
     */
    private fun getPresetManager() =
        PresetManager.getOrCreate(this, PresetManager.defaultServiceTag)

    /**
     * Returns true only for NodeConfigChanged and NodePresetChanged, and false for any other data
     * type. NodePresetChanged only posts PRESET_CHANGED on the event bus and stores nothing
     * itself.
     */
    private fun onHandleData(data: WatchSyncData): Boolean {
        var result = true
        AppLog.info(logTag(), "onHandleData: ${data.path}")
        if (data is WatchSyncData.NodeConfigChanged) {
            AppLog.info(logTag(), "NodeConfigChanged: $data")
            // Copies the stored node info and replaces only networkAvailable, so all other fields
            // of that node keep their stored values.
            val node = config.getNodeInfo(data.nodeId)
                .copy(networkAvailable = data.networkAvailable)
            config.setNodeInfo(data.nodeId, node)
        } else if (data is WatchSyncData.NodePresetChanged) {
            AppLog.info(logTag(), "NodePresetChanged: $data")
            EventBus.getInstance().post(Action.PRESET_CHANGED)
        } else {
            result = false
        }
        return result
    }

    /**
     * After the update a watch asked for (it has no network of its own), sends it what the phone
     * fetched: the weather of the first location slot, the broadcast variables and the fitness
     * segments of the last week.
     */
    private fun onDataHandled(data: WatchSyncData) {
        // Any other data type leaves this method without queueing anything.
        if (data !is WatchSyncData.NetworkUpdateRequest) {
            return
        }
        // Each broker is used only if it exists and has the expected type; otherwise that part is
        // skipped without error. Broadcast data is also skipped when broadcastData is null.
        val brokers = BrokerManager.getInstance(this)
        (brokers.getBroker(BrokerType.LOCATION) as? LocationBroker)?.let {
            syncClient.queue(WatchSyncData.WeatherData(it.getLocationData(0).toJson()))
        }
        (brokers.getBroker(BrokerType.BROADCAST) as? BroadcastBroker)?.broadcastData?.let {
            syncClient.queue(WatchSyncData.BroadcastData(it))
        }
        (brokers.getBroker(BrokerType.FITNESS) as? FitnessBroker)?.let {
            val now = System.currentTimeMillis()
            // The window ends now and starts one week earlier: with now = 700,000,000 ms, the
            // start is 700,000,000 − 604,800,000 = 95,200,000.
            syncClient.queue(WatchSyncData.FitnessData(it.getSegmentsJson(now - FITNESS_SYNC_RANGE, now)))
        }
    }

    // Callbacks

    override fun onCapabilityChanged(capabilityInfo: CapabilityInfo) {
        super.onCapabilityChanged(capabilityInfo)
        AppLog.info(logTag(), "onCapabilityChanged: ${capabilityInfo.nodes.size}")
        // No detail of the change is passed on; the client is only told that the nodes may have
        // changed.
        syncClient.onNodesChanged()
    }

    override fun onChannelOpened(channel: ChannelClient.Channel) {
        super.onChannelOpened(channel)
        AppLog.info(logTag(), "onChannelOpened: ${channel.path}")
        // A null decode skips the channel. The flags handleData returns are queued as an update
        // of the current preset.
        syncClient.decodeChannel(channel)?.let {
            it.handleData(
                getPresetManager().preset,
                this::onHandleData,
                this::onDataHandled
            ).let { flags ->
                getPresetManager().enqueueRequest(
                    UpdateRequest(
                        flags
                    )
                )
            }
        }
    }

    override fun onConnectedNodes(nodes: MutableList<Node>) {
        super.onConnectedNodes(nodes)
        AppLog.info(logTag(), "onConnectedNodes: ${nodes.size}")
        syncClient.onNodesChanged()
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)
        AppLog.info(logTag(), "onMessageReceived: ${messageEvent.path}")
        // This handles single messages the same way onChannelOpened handles channels, including
        // skipping a null decode.
        syncClient.decodeMessage(messageEvent)?.let {
            it.handleData(
                getPresetManager().preset,
                this::onHandleData,
                this::onDataHandled
            ).let { flags ->
                getPresetManager().enqueueRequest(
                    UpdateRequest(
                        flags
                    )
                )
            }
        }
    }

    override fun onPeerConnected(peer: Node) {
        super.onPeerConnected(peer)
        AppLog.info(logTag(), "onPeerConnected: ${peer.id}")
        syncClient.onNodesChanged()
    }

    override fun onPeerDisconnected(peer: Node) {
        super.onPeerDisconnected(peer)
        AppLog.info(logTag(), "onPeerDisconnected: ${peer.id}")
        syncClient.onNodesChanged()
    }

    /**
     * FITNESS_SYNC_RANGE works out to 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    companion object {
        /** The fitness segments sent to a watch: the last week */
        private const val FITNESS_SYNC_RANGE = 7 * 24 * 60 * 60 * 1000L
    }
}
