package org.lansaza.watchface

import android.content.Context
import dagger.hilt.android.HiltAndroidApp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import org.lansaza.config.ServiceHelper
import org.lansaza.lib.AppSchedulers
import org.lansaza.lib.KustomApplication
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.notify.NotifyHelper

@HiltAndroidApp(KustomApplication::class)
class WatchApp : Hilt_WatchApp() {

    override fun onCreate() {
        super.onCreate()
        // Runs on every process start, so the companion service is checked each time the app
        // process comes up.
        ensureCompanionRunning(this)
    }

    companion object {

        private fun startCompanionService(context: Context): Boolean {
            return NotifyHelper.startService(context, WatchCompanionService::class.java)
        }

        fun ensureCompanionRunning(context: Context) {
            if (ServiceHelper.isRunning(context, WatchCompanionService::class.java)) {
                // Companion service already running, nothing to start
                logTag
            } else {
                // The start call runs on the io scheduler so onCreate is not blocked; its boolean
                // result is observed on the main thread and ignored.
                Single.fromCallable { startCompanionService(context) }
                    .subscribeOn(AppSchedulers.ioScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            }
        }
    }
}
