/*
 * Computes and caches screen metrics: density, real size in pixels and dp, largest side,
 * orientation, and status and navigation bar heights in dp. Each value is read from the platform
 * once and kept in a field of the singleton, so later calls return the first result.
 * getRealScreenSize is the shared source for the size-based methods. clearCache makes the next
 * calls read density and size again.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.graphics.Point
import android.view.ViewConfiguration
import kotlin.math.roundToInt
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

/**
 * Utility class to deal with screen density calculations
 */
object ScreenUtils {

    /**
     * Each cache stays null until its getter first runs, and clearCache resets only densityCache
     * and screenSizeCache.
     */
    private var navBarPresentCache: Boolean? = null

    private var navBarHeightCache: Int? = null

    private var statusBarHeightCache: Int? = null

    private var screenHeightCache: Int? = null

    private var largestSideCache: Int? = null

    private var densityCache: Float? = null

    private var screenSizeCache: Point? = null

    @JvmStatic
    fun getDensity(context: Context): Float {
        if (densityCache == null) {
            densityCache = context.resources.displayMetrics.density
        }

        return densityCache!!
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        // A device reported as having no navigation bar returns 0 before any lookup.
        if (!hasNavigationBar(context)) {
            return 0
        }
        if (navBarHeightCache == null) {
            val resources = context.resources
            var result = 0
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                // Pixel size divided by density gives dp, truncated: 126 px at density 2.75 is
                // 45.8, stored as 45.
                result = (resources.getDimensionPixelSize(resourceId) / resources.displayMetrics.density).toInt()
            }
            navBarHeightCache = result
        }
        // A cached 0, from a missing or zero-sized resource, returns 50 instead.
        return if (navBarHeightCache!! > 0)
            navBarHeightCache as Int
        else
            50
    }

    @JvmStatic
    fun getScreenHeightDp(context: Context): Int {
        val screenSized = getRealScreenSize(context)
        // Pixels over density, rounded to nearest: 2400 px at density 2.625 is 914.29, giving 914.
        return (screenSized.y / getDensity(context)).roundToInt()
    }

    @JvmStatic
    fun getScreenWidthDp(context: Context): Int {
        val screenSized = getRealScreenSize(context)
        return (screenSized.x / getDensity(context)).roundToInt()
    }

    @JvmStatic
    fun getLargestSide(context: Context): Int {
        if (largestSideCache == null) {
            val size = getRealScreenSize(context)
            largestSideCache = maxOf(size.x, size.y)
        }
        return largestSideCache!!
    }

    @JvmStatic
    @JvmOverloads
    fun getRealScreenSize(context: Context, ignoreCache: Boolean = false): Point {
        // Passing ignoreCache as true forces a fresh read from ScreenSizeHelper and replaces the
        // cached point, which the other size-based methods then see.
        if (screenSizeCache == null || ignoreCache) {

            val size = ScreenSizeHelper.getScreenSize(context)

            val newSize = Point(size.width, size.height)

            // Logs only when an earlier size existed and the new one differs.
            if (screenSizeCache!= null && screenSizeCache != newSize) {
                AppLog.info(logTag(), "New screen size: ${newSize.x}x${newSize.y}")
            }

            screenSizeCache = newSize
        }
        return screenSizeCache!!
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        if (statusBarHeightCache == null) {
            val resources = context.resources
            var result = 0
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = (resources.getDimensionPixelSize(resourceId) / resources.displayMetrics.density).toInt()
            }
            statusBarHeightCache = result
        }
        // Uses the same dp conversion as the navigation bar, and a zero result returns 25.
        return if (statusBarHeightCache!! > 0) statusBarHeightCache as Int else 25
    }

    /**
     * Devices with a permanent menu key are considered to have no navigation bar.
     * @param context: Application context
     * @return if the Navigation Bar is present in the device.
     */
    private fun hasNavigationBar(context: Context): Boolean {
        if (navBarPresentCache == null) {
            // A permanent menu key means no navigation bar, and the answer is cached after the
            // first call.
            navBarPresentCache = !ViewConfiguration.get(context).hasPermanentMenuKey()
        }
        return navBarPresentCache as Boolean
    }

    @JvmStatic
    fun isLandscape(context: Context): Boolean {
        val size = ScreenUtils.getRealScreenSize(context)
        return size.x > size.y
    }

    /**
     * Other cached values, such as bar heights and the largest side, keep their first results.
     */
    fun clearCache() {
        densityCache = null
        screenSizeCache = null
    }


}
