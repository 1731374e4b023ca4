package org.lansaza.config

import android.content.Context
import java.util.concurrent.TimeUnit
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * How often network data (weather and the like) is refreshed.
 */
class UpdateSettings private constructor(context: Context) : SettingsProvider(context, true) {

    companion object : LazyValue<UpdateSettings, Context>({ UpdateSettings(it) }) {
        const val UPDATE_INTERVAL_KEY = "settings_update_interval"
        private const val DEFAULT_MINUTES = 30L
        private const val MIN_MINUTES = 15L
    }

    /**
     * The stored interval in minutes (30 when unset), at least 15, in milliseconds.
     */
    fun getUpdateIntervalMs(): Long {
        val minutes = getSetting(UPDATE_INTERVAL_KEY, DEFAULT_MINUTES.toString()).toLongOrNull() ?: DEFAULT_MINUTES
        return TimeUnit.MINUTES.toMillis(maxOf(MIN_MINUTES, minutes))
    }

    fun setUpdateIntervalMinutes(minutes: Long) = setSetting(UPDATE_INTERVAL_KEY, minutes.toString())

    override fun onReset() {}
}
