package org.lansaza.config

import android.content.Context
import android.content.res.Resources
import org.json.JSONObject
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.options.WatchSyncMode
import org.lansaza.lib.utils.LazyValue

/**
 * Settings of the watch link: the watch face's refresh rate and active space, how content is
 * synced, the paired watches and what is known of each.
 */
class WatchConfig private constructor(context: Context) : SettingsProvider(context, true) {

    companion object SettingsFactory : LazyValue<WatchConfig, Context>({ WatchConfig(it) }) {
        const val REFRESH_RATE_KEY = "settings_watch_refresh_rate"
        const val SPACE_ID_KEY = "settings_watch_space_id"
        const val SYNC_MODE_KEY = "settings_watch_sync_mode"
        const val SYNC_NODES_KEY = "settings_sync_nodes"
        const val NODE_INFO_KEY_PREFIX = "settings_watch_node_"

        /**
         * The screen of the device this runs on, as the system configuration tells it.
         */
        @JvmStatic
        fun getDeviceInfo(): DeviceInfo = DeviceInfo(
            if (Resources.getSystem().configuration.isScreenRound) DeviceInfo.Shape.ROUND else DeviceInfo.Shape.SQUARE
        )
    }

    /**
     * What a device's screen is like: its shape.
     */
    class DeviceInfo(private val shape: Shape) {
        enum class Shape { ROUND, SQUARE }

        fun getShape(): Shape = shape
    }

    /**
     * What is known of one watch (or phone): when content was last sent to it and whether it has
     * a network connection of its own (then it fetches network data itself).
     */
    data class NodeInfo(
        val lastSync: Long = 0L,
        val networkAvailable: Boolean = false
    ) {
        /** Connected to a network of its own. */
        val isConnected: Boolean get() = networkAvailable

        fun toJson(): String = JSONObject()
            .put("lastSync", lastSync)
            .put("networkAvailable", networkAvailable)
            .toString()

        companion object {
            fun fromJson(json: String): NodeInfo = try {
                JSONObject(json).let {
                    NodeInfo(it.optLong("lastSync"), it.optBoolean("networkAvailable"))
                }
            } catch (e: Exception) {
                NodeInfo()
            }
        }
    }

    var refreshRate: RefreshRate
        get() = getSetting(REFRESH_RATE_KEY, RefreshRate::class)
        set(value) = setSetting(REFRESH_RATE_KEY, value.name)

    /**
     * Index of the space the watch face shows; 0 until one is set.
     */
    var currentSpaceId: Int
        get() = getSetting(SPACE_ID_KEY).toIntOrNull() ?: 0
        set(value) = setSetting(SPACE_ID_KEY, value.toString())

    fun hasSpaceId(): Boolean = getSetting(SPACE_ID_KEY).toIntOrNull() != null

    /**
     * When content is sent to the watch; by default only while it has no connection of its own.
     */
    fun syncMode(): WatchSyncMode =
        WatchSyncMode.entries.firstOrNull { it.name == getSetting(SYNC_MODE_KEY) } ?: WatchSyncMode.NO_CONNECTION

    /**
     * Name of the phone's copy of the preset last sent to the watch for a space.
     */
    fun localFileName(spaceId: SpaceId): String = "${spaceId.configName}_watch"

    fun getNodeInfo(nodeId: String): NodeInfo =
        NodeInfo.fromJson(getSetting(NODE_INFO_KEY_PREFIX + nodeId, "{}"))

    fun setNodeInfo(nodeId: String, info: NodeInfo) =
        setSetting(NODE_INFO_KEY_PREFIX + nodeId, info.toJson())

    /**
     * The watches paired with this phone, by node id, with their labels.
     */
    fun pairedNodes(): Map<String, String> {
        val json = try {
            JSONObject(getSetting(SYNC_NODES_KEY, "{}"))
        } catch (e: Exception) {
            JSONObject()
        }
        return json.keys().asSequence().associateWith { json.optString(it) }
    }

    fun addPairedNode(nodeId: String, label: String) {
        val nodes = pairedNodes().toMutableMap()
        nodes[nodeId] = label
        setSetting(SYNC_NODES_KEY, JSONObject(nodes as Map<*, *>).toString())
    }

    fun getLinkedNodes(): Set<String> = pairedNodes().keys

    override fun onReset() {}
}
