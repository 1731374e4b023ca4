/*
 * Settings screen with a single entry that opens Android's notification page for this app. It
 * stores no value of its own. The base screen builds its list from buildSettingsEntries, and the
 * title is set only after the base onCreate has run.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import org.lansaza.lib.appsettings.data.AppSettingsEntry

/** Notification settings: the system page of this app's notification channels. */
class NotificationSettingsActivity : BaseSettingsActivity() {

    override val settingsKey: String
        get() = "settings_notification"

    /**
     * The entry is made without a key, so it has no stored value to show; it only acts when
     * tapped.
     */
    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> = listOf(
        AppSettingsEntry.appSettingsEntry {
            titleRes = R.string.settings_notification_system
            descriptionRes = R.string.settings_notification_system_desc
            icon = R.drawable.ic_settings_icon_notification_mode
            onClick {
                // packageName is this activity's own, so the system page shows this app's channels
                // and not another package's.
                startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                )
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.editor_settings_notification))
    }
}
