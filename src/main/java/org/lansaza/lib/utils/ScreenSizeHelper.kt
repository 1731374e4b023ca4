/*
 * Returns the screen size in pixels, using a strategy chosen once by SDK level when the object is
 * initialized. On API 31 and later, a UI context gets the window manager's maximum window bounds.
 * API 30 and non-UI contexts on API 31+ read the system resources' display metrics. Older versions
 * read the default display's real metrics and fall back to system metrics on any error. Every path
 * returns width then height as a Size.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import androidx.annotation.RequiresApi
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTagFor

/**
 * Utility class to get the real screen size for different Android Versions
 */
object ScreenSizeHelper {

    /**
     * Order matters: S is checked first, so the "> Q" branch only matches API 30 (R).
     */
    private val screenSizeImpl: DefaultScreenSize = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> Api31ScreenSize()
        Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> Api30ScreenSize()
        else -> DefaultScreenSize()
    }

    /**
     * Returns the screen size in pixels for the given context.
     */
    fun getScreenSize(context: Context): Size = screenSizeImpl.getScreenSize(context)

    /**
     * Default implementation for screen size via WindowManager.
     */
    private open class DefaultScreenSize {
        open fun getScreenSize(context: Context): Size {
            try {
                val windowManager = context.getSystemService(WindowManager::class.java)
                val display = windowManager!!.defaultDisplay

                // Real metrics give the full display size, not reduced by the system bars.
                val metrics = if (display != null) {
                    val m = DisplayMetrics()
                    display.getRealMetrics(m)
                    m
                } else {
                    // A null display falls back to system resource metrics.
                    Resources.getSystem().displayMetrics
                }

                return Size(metrics.widthPixels, metrics.heightPixels)

            } catch (e: Exception) {
                AppLog.warn(logTagFor(this), "Error getting screen size via service: ${e.message}")
                val metrics = Resources.getSystem().displayMetrics
                return Size(metrics.widthPixels, metrics.heightPixels)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private class Api30ScreenSize : DefaultScreenSize() {
        override fun getScreenSize(context: Context): Size {
            // The context is ignored on this path.
            val safeMetrics = Resources.getSystem().displayMetrics
            return Size(safeMetrics.widthPixels, safeMetrics.heightPixels)
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private class Api31ScreenSize : DefaultScreenSize() {
        override fun getScreenSize(context: Context): Size {
            // A WindowManager for window metrics is only obtained from a UI context. Other
            // contexts log a warning and use system resource metrics instead.
            if (context.isUiContext) {
                val windowManager = context.getSystemService(WindowManager::class.java)
                // These are the largest bounds a window may take on this display.
                val metrics = windowManager!!.maximumWindowMetrics
                return Size(metrics.bounds.width(), metrics.bounds.height())
            } else {
                AppLog.warn(
                    logTagFor(this),
                    "Using getScreenSize() from non UI context"
                )
                val safeMetrics = Resources.getSystem().displayMetrics
                return Size(safeMetrics.widthPixels, safeMetrics.heightPixels)
            }
        }
    }
}
