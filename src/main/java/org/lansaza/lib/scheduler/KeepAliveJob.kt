package org.lansaza.lib.scheduler

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import org.lansaza.lib.AppLog
import java.util.concurrent.TimeUnit

/**
 * Periodic job that wakes the app's process: the Application's start then checks that the app's
 * services run. It survives reboots (BootReceiver starts it again too).
 */
class KeepAliveJob : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        // The process is up once this runs, and the Application start did the work
        AppLog.info(TAG, "Keep alive")
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean = true

    companion object {
        private val TAG = AppLog.getTag(KeepAliveJob::class.java)
        const val JOB_ID = 0x4b41
        private val INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(30)

        /**
         * Schedules the job, unless it is already scheduled.
         */
        @JvmStatic
        fun start(context: Context) {
            val scheduler = context.getSystemService(JobScheduler::class.java)!!
            if (scheduler.allPendingJobs.any { it.id == JOB_ID }) {
                return
            }
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, KeepAliveJob::class.java))
                .setPeriodic(INTERVAL_MILLIS)
                .setPersisted(true)
                .build()
            val result = scheduler.schedule(job)
            AppLog.info(TAG, "Keep alive job scheduled: ${result == JobScheduler.RESULT_SUCCESS}")
        }
    }
}
