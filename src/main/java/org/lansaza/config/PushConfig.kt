/*
 * Keeps the push token as a plain string setting in the shared preferences file, reached through
 * one lazily created instance.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * Push messaging settings: the token this install receives messages under.
 */
class PushConfig private constructor(context: Context) : SettingsProvider(context, false) {

    companion object SettingsFactory : LazyValue<PushConfig, Context>({ PushConfig(it) }) {
        const val TOKEN_KEY = "settings_push_token"
    }

    /**
     * Returns an empty string until a token has been stored.
     */
    fun getToken(): String = getSetting(TOKEN_KEY)

    /**
     * The value is written with apply, so the disk write happens in the background while later
     * reads already see it.
     */
    fun setToken(token: String) = setSetting(TOKEN_KEY, token)

    override fun onReset() {}
}
