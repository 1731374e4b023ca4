package org.lansaza.config

import android.content.Context
import android.os.Build
import android.os.PowerManager
import org.lansaza.lib.utils.LazyValue

/**
 * Battery optimisation of this app, which can stop its background updates.
 */
class PowerConfig private constructor(private val context: Context) {

    companion object : LazyValue<PowerConfig, Context>({ PowerConfig(it.applicationContext ?: it) }) {

        /** Battery optimisation exists from Android 6. */
        @JvmStatic
        fun isSupported(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

        /**
         * Whether the system optimises (and may stop) this app's background work.
         */
        @JvmStatic
        fun isBatteryOptimizationActive(context: Context): Boolean {
            if (!isSupported(context)) return false
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return !pm.isIgnoringBatteryOptimizations(context.packageName)
        }
    }

    val isEnabled: Boolean
        get() = isBatteryOptimizationActive(context)
}
