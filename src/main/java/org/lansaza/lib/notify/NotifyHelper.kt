package org.lansaza.lib.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import org.lansaza.lib.AppLog

/**
 * Starts the app's services, in the foreground with a service notification where Android no longer
 * lets a background app start one.
 */
object NotifyHelper {
    private val TAG = AppLog.getTag(NotifyHelper::class.java)

    /** Set on the start intent when the service was started in the foreground. */
    const val EXTRA_FOREGROUND = "org.lansaza.extra.FOREGROUND"
    const val SERVICE_CHANNEL_ID = "service"
    const val SERVICE_NOTIFICATION_ID = 1001

    /**
     * Starts the service; true when Android accepted the start.
     */
    @JvmStatic
    fun startService(context: Context, serviceClass: Class<*>): Boolean {
        val intent = Intent(context, serviceClass)
        return try {
            context.startService(intent) != null
        } catch (e: IllegalStateException) {
            // Android 8 and later refuse background starts: the service must then go foreground
            AppLog.warn(TAG, "Background start refused, starting in foreground: ${serviceClass.simpleName}")
            try {
                intent.putExtra(EXTRA_FOREGROUND, true)
                context.startForegroundService(intent) != null
            } catch (e2: Exception) {
                AppLog.errorWithException(TAG, "Unable to start service ${serviceClass.simpleName}", e2)
                false
            }
        } catch (e: SecurityException) {
            AppLog.errorWithException(TAG, "Unable to start service ${serviceClass.simpleName}", e)
            false
        }
    }

    /**
     * Puts the service in the foreground with the service notification, when it was started in
     * the foreground by [startService].
     */
    @JvmStatic
    fun onServiceStarted(service: Service, intent: Intent?) {
        if (intent?.getBooleanExtra(EXTRA_FOREGROUND, false) != true) return
        val notification = serviceNotification(service)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(SERVICE_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            service.startForeground(SERVICE_NOTIFICATION_ID, notification)
        }
    }

    private fun serviceNotification(context: Context): Notification {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (manager.getNotificationChannel(SERVICE_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(SERVICE_CHANNEL_ID, context.getString(org.lansaza.watchface.R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            )
        }
        return NotificationCompat.Builder(context, SERVICE_CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_sync)
            .setContentTitle(context.getString(org.lansaza.watchface.R.string.app_name))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .build()
    }
}
