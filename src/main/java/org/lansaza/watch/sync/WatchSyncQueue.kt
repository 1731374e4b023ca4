/*
 * Runs queued watch sync sends one at a time, in queue order, and only while at least one watch
 * node is reported connected. queue wraps each send in a lazily started coroutine, records it by
 * its data and puts it on an unbounded channel. A single worker started in init takes jobs off
 * that channel and starts each one by joining it.
 */
package org.lansaza.watch.sync

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.lansaza.watch.WatchNodeInfo

class WatchSyncQueue(
    private val deviceConnectionState: StateFlow<List<WatchNodeInfo>?> = MutableStateFlow(null),
    private val dataSender: suspend (WatchSyncData) -> Unit,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Default + job)
    private val syncDataQueue: Channel<SyncJob> = Channel(Channel.UNLIMITED)
    private val syncDataMap: MutableMap<WatchSyncData, SyncJob> = mutableMapOf()

    init {
        coroutineScope.launch(dispatcher) {
            while (true) {
                // Suspends until a job is queued; once the channel is cancelled, this throws and
                // the loop ends.
                val job = syncDataQueue.receive()
                // Wait until at least one device is connected
                if (deviceConnectionState.value.isNullOrEmpty()) {
                    // Suspends until the connection flow reports a non-null, non-empty node list,
                    // so queued sends wait for a connected device.
                    deviceConnectionState.first { !it.isNullOrEmpty() }
                }
                if (!job.isCancelled) {
                    // Joining a lazy job is what starts it, so the next item is not taken until
                    // this send has finished.
                    job.join()
                }
            }
        }
    }

    fun cancel() {
        syncDataQueue.cancel()
        // Cancelling the scope also cancels job, so pending and running sends launched with the
        // default context stop too.
        coroutineScope.cancel()
    }

    /**
     * The default context puts job in each send, making every send a child of the queue's scope.
     */
    fun queue(data: WatchSyncData, context: CoroutineContext = dispatcher + job) {
        // Serializes map updates and channel sends from concurrent callers.
        synchronized(syncDataQueue) {
            val syncJob = syncDataMap[data]
            if (syncJob != null && !syncJob.isActive) {
                syncJob.cancel()
            }
            syncDataQueue.trySend(
                SyncJob(
                    data,
                    coroutineScope.launch(
                        context,
                        start = CoroutineStart.LAZY
                    ) {
                        // Cancellation is rethrown so that cancelling the queue can stop a send
                        // that is in progress.
                        try {
                            dataSender(data)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            // A failed send is dropped so later queued items still run.
                        }
                    }
                ).also { syncDataMap[data] = it }
            )
        }
    }

    private class SyncJob(
        val data: WatchSyncData,
        private val delegateJob: Job
    ) : Job by delegateJob {
        override fun toString(): String {
            return "SyncJob($data)"
        }
    }
}
