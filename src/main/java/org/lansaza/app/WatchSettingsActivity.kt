package org.lansaza.app

import android.os.Bundle
import org.lansaza.config.WatchConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.options.WatchSyncMode

/** Watch settings: refresh rate of the watch face and when presets sync to the watch. */
class WatchSettingsActivity : BaseSettingsActivity() {

    override val settingsKey: String
        get() = "settings_watch"

    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> = listOf(
        AppSettingsEntry.appSettingsEntry(WatchConfig.REFRESH_RATE_KEY) {
            titleRes = R.string.settings_watch_refresh_rate
            value = getAppSettings().getEnumValue(key, RefreshRate::class)
            icon = R.drawable.ic_watch
        },
        AppSettingsEntry.appSettingsEntry(WatchConfig.SYNC_MODE_KEY) {
            titleRes = R.string.settings_watch_sync_mode
            getAppSettings().getEnumValue(key, WatchSyncMode::class)
            // What the sync reads, its default when nothing is stored
            value = WatchConfig.get(applicationContext).syncMode()
            icon = R.drawable.ic_watch
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.settings_watch))
    }
}
