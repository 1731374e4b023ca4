package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.KPreferences
import org.lansaza.lib.options.WeatherRefreshRate
import org.lansaza.lib.utils.LazyValue

/**
 * How often network data (weather and the like) is refreshed: the weather update rate the
 * Location screen sets.
 */
class UpdateSettings private constructor(context: Context) : SettingsProvider(context, true) {

    companion object : LazyValue<UpdateSettings, Context>({ UpdateSettings(it) })

    /**
     * The stored [WeatherRefreshRate] (its first one when unset), in milliseconds.
     */
    fun getUpdateIntervalMs(): Long =
        getSetting(KPreferences.KEY_WEATHER_UPDATE, WeatherRefreshRate::class).refreshInMillis.toLong()

    override fun onReset() {}
}
