package org.lansaza.watch.sync

import presets.PresetUpdate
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
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.presetmanager.PresetManager

@AndroidEntryPoint(WearableListenerService::class)
class WatchPhoneSyncService : Hilt_WatchPhoneSyncService() {

    @Inject
    lateinit var syncClient: WatchPhoneSyncClient

    @Inject
    lateinit var config: WatchConfig

    override fun onCreate() {
        super.onCreate()
        AppLog.info(logTag, "OnCreate: WatchSyncService: $this")
    }

    override fun onDestroy() {
        AppLog.info(logTag, "OnDestroy: WatchSyncService: $this")
        super.onDestroy()
    }

    /**
     * Looked up on every call, always under the default id.
     */
    private fun getPresetManager() =
        PresetManager.get(this, PresetManager.defaultId())

    /**
     * Returns true only for NodeConfigChanged and NodePresetChanged; any other data type returns
     * false.
     */
    private fun onHandleData(data: WatchSyncData): Boolean {
        var result = true
        AppLog.info(logTag, "onHandleData: ${data.path}")
        if (data is WatchSyncData.NodeConfigChanged) {
            AppLog.info(logTag, "NodeConfigChanged: $data")
            // copy keeps the node's other stored fields and replaces only networkAvailable.
            val node = config.getNodeInfo(data.nodeId)
                .copy(networkAvailable = data.networkAvailable)
            config.setNodeInfo(data.nodeId, node)
        } else if (data is WatchSyncData.NodePresetChanged) {
            AppLog.info(logTag, "NodePresetChanged: $data")
            // Posts PRESET_CHANGED only; the current preset is not touched here.
            EventBus.getInstance().post(Action.PRESET_CHANGED)
        } else {
            result = false
        }
        return result
    }

    // Callbacks

    override fun onCapabilityChanged(capabilityInfo: CapabilityInfo) {
        // Capability, connected-node and peer events all funnel into onNodesChanged, so node
        // refresh logic lives in one place.
        super.onCapabilityChanged(capabilityInfo)
        AppLog.info(logTag, "onCapabilityChanged: ${capabilityInfo.nodes.size}")
        syncClient.onNodesChanged()
    }

    override fun onChannelOpened(channel: ChannelClient.Channel) {
        super.onChannelOpened(channel)
        AppLog.info(logTag, "onChannelOpened: ${channel.path}")
        // A null decode skips the channel. A non-null result from handleData is submitted as a
        // PresetUpdate; null leaves the preset unchanged.
        syncClient.decodeChannel(channel)?.let {
            it.handleData(
                getPresetManager().currentPreset(),
                this::onHandleData
            )?.let { newPreset ->
                getPresetManager().submit(
                    PresetUpdate(
                        newPreset
                    )
                )
            }
        }
    }

    override fun onConnectedNodes(nodes: MutableList<Node>) {
        super.onConnectedNodes(nodes)
        AppLog.info(logTag, "onConnectedNodes: ${nodes.size}")
        syncClient.onNodesChanged()
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)
        AppLog.info(logTag, "onMessageReceived: ${messageEvent.path}")
        // Same flow as onChannelOpened, applied to single messages.
        syncClient.decodeMessage(messageEvent)?.let {
            it.handleData(
                getPresetManager().currentPreset(),
                this::onHandleData
            )?.let { newPreset ->
                getPresetManager().submit(
                    PresetUpdate(
                        newPreset
                    )
                )
            }
        }
    }

    override fun onPeerConnected(peer: Node) {
        super.onPeerConnected(peer)
        AppLog.info(logTag, "onPeerConnected: ${peer.id}")
        syncClient.onNodesChanged()
    }

    override fun onPeerDisconnected(peer: Node) {
        super.onPeerDisconnected(peer)
        AppLog.info(logTag, "onPeerDisconnected: ${peer.id}")
        syncClient.onNodesChanged()
    }

}
