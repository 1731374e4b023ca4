/*
 * Reports whether battery saver is on, and answers false when the power service is unavailable.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.os.PowerManager

object PowerUtils {
    /**
     * True while battery saver is on.
     */
    @JvmStatic
    fun isPowerSaveMode(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode == true
}
