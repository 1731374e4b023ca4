package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * State of the app's install.
 */
class KConfig private constructor(context: Context) : SettingsProvider(context, false) {

    companion object : LazyValue<KConfig, Context>({ KConfig(it) }) {
        const val FIRST_RUN_KEY = "settings_first_run_time"
    }

    /**
     * True in the process that starts the app for the first time since install; the first read
     * stores the time of that run.
     */
    val isFirstRun: Boolean by lazy {
        val first = getSetting(FIRST_RUN_KEY).isEmpty()
        if (first) preferences.edit().putString(FIRST_RUN_KEY, System.currentTimeMillis().toString()).commit()
        first
    }

    override fun onReset() {}
}
