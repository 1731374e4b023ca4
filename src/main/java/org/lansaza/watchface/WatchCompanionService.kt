package org.lansaza.watchface

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import org.lansaza.lib.AppLog
import org.lansaza.lib.notify.NotifyHelper
import org.lansaza.lib.scheduler.KeepAliveJob

/**
 * Long-lived service of the app's process: while it runs, the process (its sync listeners,
 * brokers and preset manager) stays up, and the keep-alive job brings it back when Android ends it.
 */
class WatchCompanionService : Service() {

    override fun onCreate() {
        super.onCreate()
        AppLog.info(TAG, "onCreate: $this")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        NotifyHelper.onServiceStarted(this, intent)
        KeepAliveJob.start(this)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        AppLog.info(TAG, "onDestroy: $this")
        super.onDestroy()
    }

    companion object {
        private val TAG = AppLog.getTag(WatchCompanionService::class.java)

        /**
         * Starts the service unless it already runs.
         */
        @JvmStatic
        fun startService(context: Context) {
            WatchApp.ensureCompanionRunning(context.applicationContext)
        }
    }
}
