package org.lansaza.app

import android.os.Bundle
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.WeatherRefreshRate

/** Location settings: how often the weather of the location is fetched. */
class LocationSettingsActivity : BaseSettingsActivity() {

    override val settingsKey: String
        get() = "settings_location"

    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> = listOf(
        // The key KPreferences reads the weather update rate from
        AppSettingsEntry.appSettingsEntry("settings_weather_update") {
            titleRes = R.string.settings_weather_refresh_rate
            value = getAppSettings().getEnumValue(key, WeatherRefreshRate::class)
            icon = R.drawable.ic_settings_icon_weather
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.settings_location))
    }
}
