/*
 * Settings screen with one entry, the rendering refresh rate, shown only in the wallpaper build
 * variant because hidden entries are filtered out by reloadEntries. The entry carries a key and a
 * RefreshRate value, and tapping it goes through BaseSettingsActivity.onEntryClicked, which looks
 * up the key's enum type to open a chooser.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.config.BuildEnv
import org.lansaza.config.WallpaperSettings
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.RefreshRate

/** Advanced settings: the refresh rate of the rendering. */
class AdvancedSettingsActivity : BaseSettingsActivity() {

    /**
     * Replaces the default of the screen name with a fixed key.
     */
    override val settingsKey: String
        get() = "settings_advanced"

    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> = listOf(
        AppSettingsEntry.appSettingsEntry(WallpaperSettings.REFRESH_RATE_KEY) {
            titleRes = R.string.settings_refresh_rate
            value = getAppSettings().getEnumValue(key, RefreshRate::class)
            icon = R.drawable.ic_settings_icon_advanced
            // Only the live wallpaper reads it
            setVisible(BuildEnv.getVariant() == AppVariant.wallpaper())
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.settings_advanced))
    }
}
