/*
 * Reads one editor preference through the shared settings base; instances come only from the
 * companion's LazyValue factory, because the constructor is private.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

class EditorSettings private constructor(context: Context) : SettingsProvider(context, true) {

    companion object SettingsFactory :
        LazyValue<EditorSettings, Context>({ EditorSettings(it) }) {

        const val ON_START_PREFER_EDITOR_KEY = "settings_on_start_prefer_editor"

    }

    /**
     * True only when the stored value equals "true", ignoring case, so "TRUE" enables it and any
     * other value gives false.
     */
    val isPreferEditorOnStart
        get() = getSetting(
            ON_START_PREFER_EDITOR_KEY,
            null
        ).equals("true", ignoreCase = true)

    /**
     * No value is cached here, so a reset has nothing to clear.
     */
    override fun onReset() {}
}
