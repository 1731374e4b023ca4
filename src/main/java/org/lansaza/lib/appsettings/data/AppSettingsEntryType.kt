package org.lansaza.lib.appsettings.data

/**
 * Kind of row a settings entry is shown as.
 */
enum class AppSettingsEntryType {
    /** A plain entry: icon, title, description or value. */
    SETTINGS_ENTRY,
    /** The app name and version. */
    SETTINGS_VERSION_INFO,
    /** An informative notice. */
    SETTINGS_NOTICE,
    /** A warning the user should act on. */
    SETTINGS_WARNING,
    /** A separator between groups. */
    SETTINGS_DIVIDER,
    /** Offers to install the weather plugin from the store. */
    SETTINGS_WEATHER_PLUGIN
}
