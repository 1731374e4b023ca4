package org.lansaza.config

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import org.lansaza.config.provider.SettingsProvider

/**
 * Remembers which permissions were asked for, so a refusal with "don't ask again" can be told
 * apart from a permission never asked.
 */
object PermissionTracker {

    private fun key(permission: String) = "permission_requested_$permission"

    @JvmStatic
    fun markRequested(context: Context?, permission: String) {
        context ?: return
        SettingsProvider.preferences(context).edit().putString(key(permission), "true").apply()
    }

    @JvmStatic
    fun wasRequested(context: Context, permission: String): Boolean =
        SettingsProvider.preferences(context).getString(key(permission), null) == "true"

    /**
     * Asked before, not granted, and the system will no longer show the request.
     */
    @JvmStatic
    fun isPermanentlyDenied(activity: Activity, permission: String): Boolean =
        wasRequested(activity, permission) &&
                activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED &&
                !activity.shouldShowRequestPermissionRationale(permission)
}
