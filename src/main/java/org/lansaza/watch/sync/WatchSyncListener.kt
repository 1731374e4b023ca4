/*
 * Defines callbacks for a sync that starts, fails or completes per node, and a factory that turns
 * optional lambdas into a listener. Each callback the factory builds first writes to AppLog and
 * then calls the matching lambda, so a null lambda leaves only the log line.
 */
package org.lansaza.watch.sync

import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

/**
 * A listener for watch sync events.
 */
interface WatchSyncListener {
    fun onSyncComplete(nodeIds: List<String>)
    fun onSyncFailed(nodeId: String, t: Throwable?)
    fun onSyncStarted(nodeId: String)

    companion object {
        // Built once, when the companion object is first loaded, and shared by every caller.
        val logListener = listener(
            onStarted = { AppLog.info(logTag(), "Sync progress: $it") },
            onFailed = { id, e -> AppLog.errorWithException(logTag(), "Sync failed: $id", e) },
            onComplete = { AppLog.info(logTag(), "Sync complete on nodes: $it") }
        )
        fun listener(
            onStarted: ((String) -> Unit)? = null,
            onFailed: ((String, Throwable?) -> Unit)? = null,
            onComplete: ((List<String>) -> Unit)? = null
        ): WatchSyncListener = object : WatchSyncListener {
            // Logging comes before the lambda, so the log line is written even if the lambda
            // throws.
            override fun onSyncComplete(nodeIds: List<String>) {
                AppLog.info(logTag(), "Sync complete on nodes: $nodeIds")
                onComplete?.invoke(nodeIds)
            }

            override fun onSyncFailed(nodeId: String, t: Throwable?) {
                AppLog.errorWithException(logTag(), "Sync failed: $nodeId", t)
                onFailed?.invoke(nodeId, t)
            }

            override fun onSyncStarted(nodeId: String) {
                AppLog.info(logTag(), "Sync progress: $nodeId")
                onStarted?.invoke(nodeId)
            }
        }
    }
}
