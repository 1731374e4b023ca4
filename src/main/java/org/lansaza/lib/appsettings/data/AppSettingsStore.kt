package org.lansaza.lib.appsettings.data

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.EnumLocalizer
import kotlin.reflect.KClass

/**
 * Enum settings shown and changed by the settings screens, kept in the same store as the other
 * settings providers so that a value written here is the one the app reads.
 */
class AppSettingsStore(context: Context) : SettingsProvider(context, true) {

    /** Enum type last read under each key, so that a screen can offer its choices. */
    private val enumTypes = HashMap<String, KClass<out Enum<*>>>()

    fun getEnumType(key: String): KClass<out Enum<*>>? = enumTypes[key]

    override fun onReset() {
        // Nothing is cached here: each read goes to the store.
    }

    /** The stored constant of [type] under [key]; a missing or unknown name gives the first one. */
    fun getEnumValue(key: String?, type: KClass<out Enum<*>>): Enum<*> {
        if (key != null) enumTypes[key] = type
        val values = type.java.enumConstants!!
        val stored = if (key != null) getSetting(key, "") else ""
        return values.firstOrNull { it.name.equals(stored, ignoreCase = true) } ?: values[0]
    }

    /** The label of the stored constant of [type] under [key]. */
    fun getEnumLabel(key: String?, type: KClass<out Enum<*>>): String =
        getEnumLabel(getEnumValue(key, type))

    fun getEnumLabel(value: Enum<*>): String =
        (value as? EnumLocalizer)?.label(context) ?: value.name

    fun setEnumValue(key: String, value: Enum<*>) {
        setSetting(key, value.name)
    }
}
