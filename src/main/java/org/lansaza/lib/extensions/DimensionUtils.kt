package org.lansaza.lib.extensions

import android.content.res.Resources

object DimensionUtils {
    /**
     * Density independent pixels to pixels on this device.
     */
    @JvmStatic
    fun dp(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
}
