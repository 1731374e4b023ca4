/*
 * Reads the developer-mode flag from the shared settings file through one lazily created instance.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * Developer settings.
 */
class Prefs private constructor(context: Context) : SettingsProvider(context, false) {

    companion object : LazyValue<Prefs, Context>({ Prefs(it) }) {
        const val DEVELOPER_MODE_KEY = "settings_developer_mode"
    }

    /**
     * Only a stored "true", in any letter case, turns this on; an unset or other value reads as
     * off.
     */
    val developerModeEnabled: Boolean
        get() = getSetting(DEVELOPER_MODE_KEY).equals("true", ignoreCase = true)

    override fun onReset() {}
}
