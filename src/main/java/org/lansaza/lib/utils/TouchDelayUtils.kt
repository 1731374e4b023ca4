package org.lansaza.lib.utils

import android.content.Context
import android.os.Build

object TouchDelayUtils {
    /**
     * True where activity starts from the home screen are not held back after the home button
     * (Android 10 and later; before, launchers delay them for 5 seconds).
     */
    @JvmStatic
    fun isTouchDelayExempt(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
