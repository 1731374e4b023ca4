package org.lansaza.lib.scheduler

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Base of the app's WorkManager jobs: the work runs on WorkManager's background thread through
 * [execute].
 */
abstract class KJob(appContext: Context, params: WorkerParameters) : Worker(appContext, params) {

    /** The job's work; its result tells WorkManager whether it succeeded */
    abstract fun execute(): Result

    override fun doWork(): Result = execute()
}
