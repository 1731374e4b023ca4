/*
 * Holds live-wallpaper rendering preferences read through the shared settings base, plus a
 * companion helper that opens the system live-wallpaper picker preselected on a wallpaper service
 * class. The refresh interval is cached after its first read and cleared by onReset. The boolean
 * options are reread on every access. The class also reports whether this package's wallpaper is
 * the one currently set, and exposes a shared AtomicBoolean that starts as true.
 */
package org.lansaza.config

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.utils.LazyValue

class WallpaperSettings private constructor(context: Context) : SettingsProvider(context, true) {

    companion object SettingsFactory :
        LazyValue<WallpaperSettings, Context>({ WallpaperSettings(it) }) {

        const val NO_PARALLEL_RENDER_KEY = "settings_no_parallel_render"
        const val HIDE_5SECS_KEY = "settings_hide5secs"
        const val REFRESH_RATE_KEY = "settings_refresh_rate"
        const val DIRECT_TOUCH_KEY = "settings_direct_touch"

        // The service class is resolved by name at run time. If that class is missing, the stack
        // trace is printed and nothing else happens. A missing picker activity is logged and
        // reported to the caller through onActivityNotFound.
        fun launchLiveWallpaperPicker(
            activity: Activity,
            requestCode: Int,
            onActivityNotFound: () -> Unit
        ) {
            try {
                val i = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                i.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    ComponentName(activity, Class.forName("org.lansaza.wallpaper.WpGLService"))
                )
                activity.startActivityForResult(i, requestCode)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: ActivityNotFoundException) {
                AppLog.warnWithException(
                    logTag(this),
                    "Wallpaper picker not found",
                    e
                )
                onActivityNotFound.invoke()
            }
        }


    }

    private val ready = AtomicBoolean(true)

    // Cached until onReset
    private var cachedRefreshMillis: Long? = null

    /**
     * When unset, falls back to BuildEnv.defaultNoParallelRender() converted to a string, so the
     * same case-insensitive "true" comparison covers both cases.
     */
    val isNoParallelRender: Boolean
        get() = getSetting(NO_PARALLEL_RENDER_KEY, BuildEnv.defaultNoParallelRender().toString())
            .equals("true", ignoreCase = true)

    val isHide5Secs: Boolean
        get() = getSetting(HIDE_5SECS_KEY).equals("true", ignoreCase = true)

    val isDirectTouch: Boolean
        get() = getSetting(DIRECT_TOUCH_KEY).equals("true", ignoreCase = true)

    /**
     * The first read maps the stored RefreshRate option to its maxRefreshMillis and keeps that
     * value until onReset. Changes to the setting are not seen before a reset.
     */
    val refreshRateMillis: Long
        get() {
            if (cachedRefreshMillis == null) {
                cachedRefreshMillis =
                    getSetting(REFRESH_RATE_KEY, RefreshRate::class).maxRefreshMillis
            }
            return cachedRefreshMillis as Long
        }

    val reader: AtomicBoolean
        get() = ready

    /**
     * False when no live wallpaper is set, because wallpaperInfo is then null and the package
     * comparison fails.
     */
    val isActiveWallpaper: Boolean
        get() {
            val wpInfo = WallpaperManager.getInstance(context).wallpaperInfo
            return context.packageName == wpInfo?.packageName
        }

    override fun onReset() {
        cachedRefreshMillis = null
    }
}
