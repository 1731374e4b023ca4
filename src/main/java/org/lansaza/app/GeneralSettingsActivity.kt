/*
 * Settings screen with a single theme entry whose value is the stored Theme enum. Because the key
 * is THEME_KEY, picking a new theme in the base class's chooser recreates the activity instead of
 * only reloading the entries.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.Theme

/** General settings: the app theme. */
class GeneralSettingsActivity : BaseSettingsActivity() {

    override val settingsKey: String
        get() = "settings_general"

    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> = listOf(
        AppSettingsEntry.appSettingsEntry(THEME_KEY) {
            titleRes = R.string.settings_theme
            value = getAppSettings().getEnumValue(key, Theme::class)
            icon = R.drawable.ic_settings_icon_dark_mode
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.settings_general))
    }
}
