package org.lansaza.lib.brokers

import android.media.AudioManager
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Ringer mode of the phone.
 */
enum class RingerMode : EnumLocalizer {
    NORMAL,
    VIBRATE,
    SILENT;

    companion object {
        /**
         * Maps an [AudioManager] RINGER_MODE_* value; unknown values read as NORMAL
         */
        @JvmStatic
        fun fromAudioManagerMode(mode: Int): RingerMode {
            return when (mode) {
                AudioManager.RINGER_MODE_SILENT -> SILENT
                AudioManager.RINGER_MODE_VIBRATE -> VIBRATE
                else -> NORMAL
            }
        }
    }
}
