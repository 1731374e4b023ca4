package org.lansaza.config

import android.content.Context
import java.util.Locale
import org.lansaza.lib.utils.LazyValue

/**
 * Entry to the settings that follow the device's configuration (language, units).
 */
class ConfigRegistry private constructor(private val context: Context) {

    companion object : LazyValue<ConfigRegistry, Context>({ ConfigRegistry(it.applicationContext ?: it) })

    fun getLocale(): Locale = LocaleConfig.get(context).getLocale()

    /**
     * Drops cached values after the device's configuration (language, time zone) changed.
     */
    fun reload(context: Context) {
        LocaleConfig.get(context).onReset()
        AppConfig.get(context).onReset()
    }
}
