package org.lansaza.lib.utils

import android.content.Context
import android.os.PowerManager

object DeviceUtils {
    /**
     * True while the device is interactive (screen on).
     */
    @JvmStatic
    fun isScreenOn(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive == true
}
