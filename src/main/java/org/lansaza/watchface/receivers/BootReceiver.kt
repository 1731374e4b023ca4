package org.lansaza.watchface.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.lansaza.lib.extensions.setup
import org.lansaza.lib.scheduler.KeepAliveJob

/**
 * Runs the setup and then starts the KeepAlive Job
 *
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        setup()
        // Started only after setup() returns, so the job never runs before setup.
        KeepAliveJob.start(context)
    }

}
