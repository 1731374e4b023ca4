@file:JvmName("ContextExtensions")
@file:JvmMultifileClass

package org.lansaza.lib.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import org.lansaza.lib.AppLog

/**
 * True when the active network can reach the internet.
 */
fun Context.isNetworkAvailable(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val network = cm.activeNetwork ?: return false
    val caps = cm.getNetworkCapabilities(network) ?: return false
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * True when any network is connected.
 */
fun Context.hasNetwork(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return cm.activeNetwork != null
}

/**
 * Starts the activity, logging instead of throwing when none can handle the intent.
 *
 * @return true if it was started
 */
fun Context.startActivitySafely(intent: Intent): Boolean {
    return try {
        if (this !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        AppLog.warn(logTag(), "No activity for: $intent")
        false
    } catch (e: SecurityException) {
        AppLog.warnWithException(logTag(), "Not allowed to start: $intent", e)
        false
    }
}

/**
 * Package name of the default home app, null when none is set.
 */
fun Context.getLauncherPackageName(): String? {
    val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    val info = packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY) ?: return null
    val pkg = info.activityInfo?.packageName ?: return null
    // With no default set the chooser ("android") resolves
    return if (pkg == "android") null else pkg
}

/**
 * Package name of the default home app, null when none is set.
 */
fun Context.getDefaultLauncher(): String? = getLauncherPackageName()

fun Context.isPackageInstalled(pkg: String): Boolean = try {
    packageManager.getPackageInfo(pkg, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/**
 * Version code of the package, 0 when it is not installed.
 */
fun Context.getPackageVersionCode(pkg: String): Long = try {
    val info = packageManager.getPackageInfo(pkg, 0)
    if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
} catch (e: PackageManager.NameNotFoundException) {
    0L
}

/**
 * Version code of this app.
 */
val Context.versionCode: Long
    get() = getPackageVersionCode(packageName)

/**
 * Opens the url in a browser.
 */
fun Context.openUrl(url: String): Boolean =
    startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

/**
 * Opens the activity of this app answering [action], after [extras] filled its intent.
 */
fun Context.openActivity(action: String, extras: ((Intent) -> Unit)? = null): Boolean {
    val intent = Intent(action).setPackage(packageName)
    extras?.invoke(intent)
    return startActivitySafely(intent)
}

/**
 * Opens the dialog activity of this app answering [action].
 */
fun Context.openDialog(action: String): Boolean = openActivity(action)

/**
 * Starts the activity of this app answering [action] (set up through [setup]).
 */
fun Context.sendAction(action: String, setup: ((Intent) -> Unit)? = null): Boolean =
    openActivity(action, setup)

/**
 * The color the current theme gives the attribute, 0 when it has none.
 */
fun getThemeColor(context: Context, attr: Int): Int {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return 0
    return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
}
