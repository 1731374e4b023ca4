package org.lansaza.watch.sync

import android.util.Log
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.ChannelClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.WearableListenerService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.lansaza.config.WatchConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.presetmanager.PresetManager
import update.UpdateRequest

/**
 * Injected fields are set during super.onCreate(), so they are usable in every callback after it.
 */
@AndroidEntryPoint(WearableListenerService::class)
class WatchWearSyncService : Hilt_WatchWearSyncService() {

    @Inject
    lateinit var config: WatchConfig

    @Inject
    lateinit var syncClient: WatchWearSyncClient

    /**
     * This getter runs PresetManager.getOrCreate on every access; no reference is kept.
     */
    private val presetManager: PresetManager
        get() = PresetManager.getOrCreate(this, PresetManager.getDefaultServiceTag())

    override fun onCreate() {
        super.onCreate()
        AppLog.info(logTag(), "OnCreate: WatchSyncService: $this")
    }

    override fun onDestroy() {
        AppLog.info(logTag(), "OnDestroy: WatchSyncService: $this")
        super.onDestroy()
    }

    override fun onCapabilityChanged(capabilityInfo: CapabilityInfo) {
        super.onCapabilityChanged(capabilityInfo)
        AppLog.info(logTag(), "onCapabilityChanged: $capabilityInfo")
        // Every node or capability change goes through the same onNodesChanged path.
        syncClient.onNodesChanged()
    }

    override fun onPeerConnected(peer: Node) {
        super.onPeerConnected(peer)
        AppLog.info(logTag(), "onPeerConnected: $peer")
        syncClient.onNodesChanged()
    }

    override fun onPeerDisconnected(peer: Node) {
        super.onPeerDisconnected(peer)
        AppLog.info(logTag(), "onPeerDisconnected: $peer")
        syncClient.onNodesChanged()
    }

    override fun onConnectedNodes(nodes: MutableList<Node>) {
        super.onConnectedNodes(nodes)
        AppLog.info(logTag(), "onConnectedNodes: $nodes")
        syncClient.onNodesChanged()
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)
        // Read before decoding because handling ConfigData can change the space id. Comparing
        // afterwards reloads the preset only when it actually changed.
        val oldSpaceId = config.currentSpaceId
        log("onMessageReceived: ${messageEvent.path}")
        // A null decode result or null flags means no update request is queued.
        syncClient.decodeMessage(messageEvent)
            ?.handleData(presetManager.getPreset()) { data ->
                if (data is WatchSyncData.ConfigData && oldSpaceId != config.currentSpaceId) {
                    syncClient.reloadPreset()
                }
            }?.let { flags ->
                presetManager.enqueueRequest(UpdateRequest(flags))
            }
    }

    override fun onChannelOpened(channel: ChannelClient.Channel) {
        super.onChannelOpened(channel)
        Log.i(logTag(), "onChannelOpened: ${channel.path}")
        syncClient.decodeChannel(channel)
            ?.handleData(presetManager.getPreset())
            ?.let { flags ->
                presetManager.enqueueRequest(UpdateRequest(flags))
            }
    }

}
