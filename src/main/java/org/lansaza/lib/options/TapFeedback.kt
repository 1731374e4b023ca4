/*
 * Selects the haptic response to a tap. Each of the two vibrating values maps to a one-shot
 * waveform, and NONE does nothing. execute builds the effect first, then picks the vibrator
 * service by API level. When no vibrator is reported, it logs a warning instead of vibrating.
 */
package org.lansaza.lib.options

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.annotation.RequiresPermission
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.EnumLocalizer

enum class TapFeedback : EnumLocalizer {

    VIBRATE,

    VIBRATE_LIGHT,

    NONE
    ;

    /**
     * Waveform timings alternate off and on, starting with an off phase: wait 0 ms, vibrate 25 ms,
     * then pause 8 ms; the light pattern is wait 0 ms, vibrate 15 ms.
     */
    private val vibratePatternDefault = longArrayOf(0, 25, 8)
    private val vibratePatternLight = longArrayOf(0, 15)

    @RequiresPermission("android.permission.VIBRATE")
    fun execute(context: Context) {
        // For NONE, no system service is fetched and nothing is logged.
        if (this == VIBRATE || this == VIBRATE_LIGHT) {
            val vibrationEffect = when (this) {
                // A repeat index of -1 plays the pattern once instead of looping it.
                VIBRATE -> VibrationEffect.createWaveform(vibratePatternDefault, -1)
                VIBRATE_LIGHT -> VibrationEffect.createWaveform(vibratePatternLight, -1)
                else -> return
            }
            // From API 31 the vibrator comes from VibratorManager's default vibrator; older
            // releases fetch Vibrator directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vm = context.getSystemService(VibratorManager::class.java)
                // A null manager or vibrator makes the comparison false, so that case also takes
                // the warning branch.
                if (vm?.defaultVibrator?.hasVibrator() == true) {
                    vm.defaultVibrator.vibrate(vibrationEffect)
                } else {
                    AppLog.warn(logTag(), "Unable to vibrate: Device does not support vibration")
                }
            } else {
                val vib = context.getSystemService(Vibrator::class.java)
                if (vib?.hasVibrator() == true) {
                    vib.vibrate(vibrationEffect)
                } else {
                    AppLog.warn(logTag(), "Unable to vibrate: Device does not support vibration")
                }
            }
        }
    }

    override fun label(context: Context): String {
        return super.label(context)
    }
}
