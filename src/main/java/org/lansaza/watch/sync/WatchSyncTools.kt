package org.lansaza.watch.sync

import android.content.Context

import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.Wearable

import org.lansaza.config.BuildEnv
import org.lansaza.watch.WatchNodeInfo

object WatchSyncTools {
    /**
     * Any exception while querying nodes or capabilities becomes a failed Result instead of being
     * thrown.
     */
    fun getConnectedNodes(context: Context): Result<List<WatchNodeInfo>> {
        return try {
            val nodes = Wearable.getNodeClient(context).connectedNodes.await()
            val capabilityInfo = Wearable.getCapabilityClient(context)
                .getCapability(BuildEnv.getWatchCapability(), CapabilityClient.FILTER_REACHABLE)
                .await()
            Result.success(nodes.map { node ->
                WatchNodeInfo(
                    node.id,
                    node.displayName.replace("_", " "),
                    node.isNearby,
                    capabilityInfo.nodes.any {
                        it.id == node.id
                    }
                )
            })
        } catch (e: Exception) {
            kotlin.Result.failure(e)
        }
    }
}
