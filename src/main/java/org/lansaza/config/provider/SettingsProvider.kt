package org.lansaza.config.provider

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KClass

/**
 * Base of the settings classes. Values are strings kept in the app's shared preferences file, so
 * a value written is read back by any later instance, also after a restart.
 *
 * @param resetOnChange when true, [onReset] runs each time any stored setting changes, so that
 * subclasses drop the values they cache.
 */
abstract class SettingsProvider(context: Context, resetOnChange: Boolean) {

    protected val context: Context = context.applicationContext ?: context

    protected val preferences: SharedPreferences = preferences(this.context)

    // Held as a field: shared preferences keep their listeners weakly
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        onReset()
    }

    init {
        if (resetOnChange) preferences.registerOnSharedPreferenceChangeListener(changeListener)
    }

    /**
     * Drops whatever the subclass caches from the stored values.
     */
    abstract fun onReset()

    fun getSetting(key: String): String = getSetting(key, "")

    fun getSetting(key: String, defaultValue: String?): String =
        preferences.getString(key, defaultValue) ?: ""

    /**
     * The stored constant name of [type], or its first constant when unset or unknown.
     */
    fun <E : Enum<E>> getSetting(key: String, type: KClass<E>): E {
        val values = type.java.enumConstants!!
        val stored = preferences.getString(key, null)
        return values.firstOrNull { it.name == stored } ?: values[0]
    }

    fun setSetting(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String?): String? =
        preferences.getString(key, defaultValue)

    fun setString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        /**
         * The one preferences file all settings (and the synced config values) live in.
         */
        @JvmStatic
        fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
    }
}
