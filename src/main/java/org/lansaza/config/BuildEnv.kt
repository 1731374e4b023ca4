package org.lansaza.config

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import org.lansaza.billing.validators.ProKeyValidator
import org.lansaza.config.variants.ConfigVariants
import resources.AppResources

/**
 * What this build is: its variant (the watch face), and the switches that follow from it. This is a
 * store build: not unlocked, not restricted, with no in-app key.
 */
object BuildEnv {

    private const val DEBUG = false
    private const val HAS_FIREBASE_PROJECT = false

    /** The capability the watch app declares, so the phone finds the watches that run it. */
    private const val WATCH_CAPABILITY = "org_lansaza_watchface"

    private const val PRESET_PICKER_ACTION = "org.lansaza.APP_LOADER"

    @JvmStatic
    fun getInstance(): BuildEnv = this

    @JvmStatic
    fun getVariant(): ConfigVariants = ConfigVariants.current

    @JvmStatic
    fun get(): ConfigVariants = ConfigVariants.current

    @JvmStatic
    fun currentVariant(): ConfigVariants = ConfigVariants.current

    @JvmStatic
    fun getEnv(): ConfigVariants = ConfigVariants.current

    @JvmStatic
    fun getDefaultSpaceName(): String = ConfigVariants.defaultVariant()

    @JvmStatic
    fun isDebug(): Boolean = DEBUG

    @JvmStatic
    fun isDebugBuild(): Boolean = DEBUG

    @JvmStatic
    fun isDevBuild(): Boolean = DEBUG

    @JvmStatic
    fun getLogLevel(): Int = if (DEBUG) Log.DEBUG else Log.INFO

    /**
     * Crash reports are sent from release builds that carry a Firebase project (the values of its
     * google-services file). This build carries none, so Firebase stays off and reports are not sent.
     */
    @JvmStatic
    fun isCrashReportingEnabled(): Boolean = !DEBUG && HAS_FIREBASE_PROJECT

    /** A build with every paid feature on, whatever the licence says. This one is not. */
    @JvmStatic
    fun isUnlockedBuild(): Boolean = false

    /** A build whose licence blocks even when pro is set. This one is not. */
    @JvmStatic
    fun isRestrictedBuild(): Boolean = false

    /** Public key of the store's in-app billing; this build has none, so no in-app check is made. */
    @JvmStatic
    fun inAppKey(): String = ""

    @JvmStatic
    fun inAppExtras(): Map<String, String> = emptyMap()

    @JvmStatic
    fun proKeyConfig(): ProKeyValidator.Config = ProKeyValidator.Config("org.lansaza.prokey")

    @JvmStatic
    fun tokenPrefix(): String = "${ConfigVariants.current.id}:"

    @JvmStatic
    fun getWatchCapability(): String = WATCH_CAPABILITY

    @JvmStatic
    fun getPresetPickerAction(): String = PRESET_PICKER_ACTION

    @JvmStatic
    fun defaultNoParallelRender(): Boolean = false

    @JvmStatic
    fun isWearable(): Boolean = ConfigVariants.current.isWatch()

    @JvmStatic
    fun isWearBuild(): Boolean = ConfigVariants.current.isWatch()

    @JvmStatic
    fun hasAmbientMode(): Boolean = ConfigVariants.current.isWatch()

    @JvmStatic
    fun defaultCircleMask(): Boolean = ConfigVariants.current.isWatch()

    @JvmStatic
    fun hasFitnessSupport(): Boolean = ConfigVariants.current.isWatch()

    /** Watch faces draw animations in ambient too, so only other variants skip the check. */
    @JvmStatic
    fun skipInteractiveCheck(): Boolean = !ConfigVariants.current.isWatch()

    @JvmStatic
    fun hasBluetoothSupport(): Boolean = ConfigVariants.current.isWatch()

    @JvmStatic
    fun needsBackgroundLocation(): Boolean = ConfigVariants.current.hasBackgroundService() || ConfigVariants.current.isWatch()

    @JvmStatic
    fun requiresPhoneState(): Boolean = false

    @JvmStatic
    fun supportsWeatherPlugin(): Boolean = true

    @JvmStatic
    fun isExplicit(): Boolean = false

    /** Less than 128 MB of heap. */
    @JvmStatic
    fun isLowEnd(): Boolean = Runtime.getRuntime().maxMemory() < 128L * 1024 * 1024

    /**
     * Whether this process is the editor's: only when the editor and the service run in processes
     * of their own (process_editor and process_service differ) and this one is process_editor.
     * A one-process app draws and runs its background work in that process, the service's.
     */
    @JvmStatic
    fun isEditor(context: Context): Boolean {
        val editor = context.getString(AppResources.OptionStrings.process_editor)
        if (editor == context.getString(AppResources.OptionStrings.process_service)) return false
        val current = if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null
        return editor == (current ?: context.applicationInfo.processName ?: context.packageName)
    }

    @JvmStatic
    fun rateApp(context: Context) = openAppStorePage(context, context.packageName)

    @JvmStatic
    fun openAppStorePage(context: Context, packageName: String) {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
