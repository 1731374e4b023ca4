package org.lansaza.config

import android.app.ActivityManager
import android.content.Context

object ServiceHelper {

    /**
     * Whether a service of this app with the given class is running.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isRunning(context: Context, service: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.packageName == context.packageName && it.service.className == service.name
        }
    }
}
