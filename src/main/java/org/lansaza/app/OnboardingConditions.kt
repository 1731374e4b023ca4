package org.lansaza.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

/** The privacy slide is offered until the user accepted it once (the slide was shown). */
object PrivacyCondition : (Context, Boolean) -> Boolean {
    override fun invoke(context: Context, shown: Boolean): Boolean = !shown
}

/** The permissions slide is offered while not shown and the location permission is missing. */
object PermissionsCondition : (Context, Boolean) -> Boolean {
    override fun invoke(context: Context, shown: Boolean): Boolean =
        !shown && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
}

/**
 * Offered while the app is installed on external storage, where widgets and wallpapers stop
 * working when the storage is unmounted.
 */
object AppOnSdCondition : (Context, Boolean) -> Boolean {
    override fun invoke(context: Context, shown: Boolean): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0
}

/** Opens the system page of the app, where it can be moved back to internal storage. */
class AppOnSdAction(private val activity: Activity) : () -> Boolean {
    override fun invoke(): Boolean {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.packageName, null))
        )
        return true
    }
}

/**
 * With no widget placed there is nothing to edit yet: the onboarding closes so that the user can
 * add one from the launcher.
 */
class NoActiveSpaceAction(private val activity: Activity) : () -> Boolean {
    override fun invoke(): Boolean {
        activity.finish()
        return false
    }
}
