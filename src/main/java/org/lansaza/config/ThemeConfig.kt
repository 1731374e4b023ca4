package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * The app's look: theme and colour settings, kept as strings.
 */
class ThemeConfig private constructor(context: Context) : SettingsProvider(context, false) {

    companion object : LazyValue<ThemeConfig, Context>({ ThemeConfig(it) })

    override fun onReset() {}
}
