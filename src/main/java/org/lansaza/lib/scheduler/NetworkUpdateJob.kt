/*
 * Runs network content updates, either on demand through a throttled task queue or periodically
 * through WorkManager. requestUpdate packs force flags into a Data builder and enqueues an
 * UpdateTask. scheduleUpdates replaces the tagged periodic work request, whose runs arrive through
 * the worker's execute(). Both paths end in the private execute(context, Data), which turns the
 * flags into broker queries or collected requests, merges the resulting UpdateFlags and broadcasts
 * a refresh when any flag is set. The companion subscribes once to the task manager's results to
 * log them.
 */
package org.lansaza.lib.scheduler

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.lansaza.config.UpdateSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.KustomApp
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.taskqueue.Task2
import org.lansaza.lib.taskqueue.TaskManager
import org.lansaza.lib.taskqueue.TaskRequest
import org.lansaza.lib.taskqueue.TaskResult

class NetworkUpdateJob(appContext: Context, params: WorkerParameters) : KJob(appContext, params) {

    /**
     * Any Exception from the update is logged and reported as a failure rather than a retry.
     */
    override fun execute(): Result {
        try {
            // scheduleUpdates sets no input data, so periodic runs read all four extras as false
            // and take the general broker update.
            execute(applicationContext, inputData)
            return Result.success()
        } catch (e: Exception) {
            AppLog.warnWithException(LogTags.getTag(), "Unable to execute network update: ${e.message}", e)
        }
        return Result.failure()
    }

    /**
     * Logs only results that are non-null and not empty.
     */
    private object PerformedLogger : Consumer<TaskResult<UpdateFlags>> {
        override fun accept(it: TaskResult<UpdateFlags>) {
            if (it.result?.isEmpty() == false) {
                AppLog.debug(LogTags.getTag(), "Performed ${it.key} in ${it.result} secs")
            }
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            AppLog.warnWithException(LogTags.getTag(), "Error running task", it)
        }
    }

    /**
     * Holds the builder rather than built Data, so the Data is built only when the queue runs the
     * task.
     */
    private class UpdateTask(
        private val context: Context,
        private val builder: Data.Builder
    ) : Task2<UpdateFlags> {
        override fun execute(): UpdateFlags {
            return execute(context, builder.build())
        }
    }

    companion object {
        @SuppressLint("CheckResult")
        @AnyThread
        fun requestUpdate(
            context: Context,
            locationOnlyUpdate: Boolean = false,
            forceContentBitmapUpdate: Boolean = false,
            forceContentTextUpdate: Boolean = false,
            forceUpdate: Boolean = false
        ) {

            val params = Data.Builder()
                .putBoolean(EXTRA_FORCE_LOCATION, locationOnlyUpdate)
                .putBoolean(EXTRA_FORCE_CONTENT_BITMAP, forceContentBitmapUpdate)
                .putBoolean(EXTRA_FORCE_CONTENT_TEXT, forceContentTextUpdate)
                .putBoolean(EXTRA_FORCE_ALL, forceUpdate)

            taskManager.setThrottle(TASK_TIMEOUT_MS)
            taskManager.enqueue(
                TaskRequest(
                    "update${if (forceUpdate) "_forced" else ""}",
                    UpdateTask(
                        context,
                        params
                    )
                )
            )
        }

        /**
         * Visible uses the configured interval with a 360000 ms flex; hidden stretches the period
         * eightfold with a flex of three intervals, e.g. a 1,800,000 ms interval gives a
         * 14,400,000 ms period and a 5,400,000 ms flex. Runs need a connected network, and retries
         * back off exponentially from JOB_RETRY_BACKOFF.
         */
        fun scheduleUpdates(context: Context, visible: Boolean) {
            val interval = UpdateSettings
                .get(context).getUpdateIntervalMs()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val jobInfo = PeriodicWorkRequest.Builder(
                NetworkUpdateJob::class.java,
                if (visible) interval else interval * 8,
                TimeUnit.MILLISECONDS,
                if (visible) 360000L else interval * 3,
                TimeUnit.MILLISECONDS
            ).setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                JOB_RETRY_BACKOFF,
                TimeUnit.MILLISECONDS
            )
                .setConstraints(constraints)
                .addTag(WORK_TAG)
                .build()

            // One thread in turn: another scheduling's cancel between this one's cancel and enqueue
            // would leave both periodic updates enqueued
            Single.fromCallable { enqueueWork(context, jobInfo) }
                .subscribeOn(
                    Schedulers.single()
                )
                .subscribe()
        }

        /**
         * Cancelling by tag first means jobInfo replaces earlier work carrying WORK_TAG rather
         * than adding to it.
         */
        private fun enqueueWork(context: Context, jobInfo: PeriodicWorkRequest): WorkManager {
            return WorkManager.getInstance(context).apply {
                cancelAllWorkByTag(WORK_TAG)
                enqueue(jobInfo)
            }
        }

        @WorkerThread
        private fun execute(context: Context, extras: Data): UpdateFlags {
            val ksm = BrokerManager.getInstance(context)
            val force = extras.getBoolean(EXTRA_FORCE_ALL, false)
            val forceLocation = extras.getBoolean(EXTRA_FORCE_LOCATION, false)
            val forceContentText = extras.getBoolean(EXTRA_FORCE_CONTENT_TEXT, false)
            val forceContentBitmap = extras.getBoolean(EXTRA_FORCE_CONTENT_BITMAP, false)
            val flags = UpdateFlags()

            AppLog.info(
                LogTags.getTag(),
                "Requesting network update, force $force, location only $forceLocation, text $forceContentText, bitmap $forceContentBitmap"
            )

            // The location broker is queried only when requested, and force is passed along.
            if (forceLocation) {
                flags.add(
                    ksm.query(
                        BrokerType.LOCATION.toString(),
                        force
                    )
                )
            }

            // Forced content only processes the request queue and skips the general broker update.
            // Otherwise the brokers' flags are added to anything the location step added.
            if (forceContentText || forceContentBitmap) {
                val forceFlags = UpdateFlags().apply {
                    if (forceContentText) {
                        addFlags(UpdateFlags.CONTENT_TEXT)
                    }
                    if (forceContentBitmap) {
                        addFlags(UpdateFlags.CONTENT_BITMAP)
                    }
                }

                // Each collected request's options are merged into flags.
                val list = RequestManager.collectRequests(context, forceFlags)
                list.forEach {
                    flags.add(it.getOptions())
                }
            } else {
                flags.add(ksm.query(null, force))
            }

            // No broadcast when nothing changed.
            if (!flags.isEmpty()) {
                KustomApp.sendRefreshBroadcast(context, LogTags.getTag(), flags)
            }
            return flags
        }

        private val taskManager: TaskManager<UpdateFlags> = TaskManager
            .getOrCreate(TaskManager.NETWORK_UPDATE_ID)

        /**
         * Subscribed when the companion is first initialized, so results and errors from this task
         * manager are logged from then on.
         */
        private val TASK_SUBSCRIPTION = taskManager
            .observeResults()
            .subscribe(PerformedLogger, ErrorLogger)

        /**
         * Shared by addTag and cancelAllWorkByTag.
         */
        private const val WORK_TAG = "NetworkUpdate"
        private const val JOB_RETRY_BACKOFF = 5000L
        private const val TASK_TIMEOUT_MS = 5000
        /**
         * Keys written by requestUpdate and read by execute.
         */
        private const val EXTRA_FORCE_LOCATION = "force_location"
        private const val EXTRA_FORCE_CONTENT_BITMAP = "force_content_bitmap"
        private const val EXTRA_FORCE_CONTENT_TEXT = "force_content_text"
        private const val EXTRA_FORCE_ALL = "force_all"
    }
}
