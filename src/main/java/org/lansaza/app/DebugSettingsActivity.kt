/*
 * Debug screen listing the build's version information entry and an entry that names the build
 * variant returned by BuildEnv. The screen title and the variant entry's title are fixed English
 * text, not string resources.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.config.BuildEnv
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType

/** Debug information of the build (shown in debug builds only). */
class DebugSettingsActivity : BaseSettingsActivity() {

    override val settingsKey: String
        get() = "settings_debug"

    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> = listOf(
        AppSettingsEntry.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_VERSION_INFO),
        AppSettingsEntry.appSettingsEntry {
            title = "Variant"
            description = BuildEnv.getVariant().getName()
            icon = R.drawable.ic_settings_icon_bug_report
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("Debug")
    }
}
