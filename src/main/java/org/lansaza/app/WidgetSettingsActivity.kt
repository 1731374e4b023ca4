/*
 * Builds the widget settings screen from two entries, widget orientation and widget size mode.
 * Each entry reads its current enum value from app settings under its own key. Neither entry sets
 * a click handler in this class. onCreate sets the toolbar title from the widget name string, not
 * from the settings key.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.WidgetOrientation
import org.lansaza.lib.options.WidgetSizeMode

class WidgetSettingsActivity : BaseSettingsActivity() {

    override val settingsKey: String
        get() = "settings_widget"

    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> {
        return listOf(
            AppSettingsEntry.appSettingsEntry("settings_widgetorientation") {
                titleRes = R.string.settings_widgetorientation
                descriptionRes = R.string.settings_widgetorientation_desc
                value = getAppSettings().getEnumValue(key, WidgetOrientation::class)
                icon = R.drawable.ic_settings_icon_widget_orientation
            },
            AppSettingsEntry.appSettingsEntry("settings_widgetsize") {
                titleRes = R.string.settings_widgetsize
                descriptionRes = R.string.settings_widgetsize_desc
                // The size mode is read under "settings_widgetsize", which is a different key from
                // the orientation entry's key.
                value = getAppSettings().getEnumValue(key, WidgetSizeMode::class)
                icon = R.drawable.ic_settings_icon_widget_size_mode
            },

        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.preset_variant_widget_name))
    }
}
