/*
 * Property delegates that keep a property's value in the settings file that
 * SettingsProvider.preferences returns for the owning Context, under a fixed key instead of in a
 * field. Every read goes to that file and falls back to a default when the key is absent. Every
 * write goes through edit() and apply().
 */
package org.lansaza.app

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Properties of a screen kept in the app's settings file under a key.
 */
object PreferenceDelegates {

    class BooleanPreference(private val key: String, private val default: Boolean = false) :
        ReadWriteProperty<Context, Boolean> {
        /**
         * The property's name plays no part; two properties given the same key share one stored
         * value.
         */
        override fun getValue(thisRef: Context, property: KProperty<*>): Boolean =
            SettingsProvider.preferences(thisRef).getBoolean(key, default)

        override fun setValue(thisRef: Context, property: KProperty<*>, value: Boolean) {
            SettingsProvider.preferences(thisRef).edit().putBoolean(key, value).apply()
        }
    }

    class IntPreference(private val key: String, private val default: Int = 0) :
        ReadWriteProperty<Context, Int> {
        override fun getValue(thisRef: Context, property: KProperty<*>): Int =
            SettingsProvider.preferences(thisRef).getInt(key, default)

        override fun setValue(thisRef: Context, property: KProperty<*>, value: Int) {
            SettingsProvider.preferences(thisRef).edit().putInt(key, value).apply()
        }
    }

    class StringSetPreference(private val key: String) : ReadWriteProperty<Context, Set<String>> {
        /**
         * When the key is unset this returns an empty set, never null; toSet hands back a separate
         * set from the one read.
         */
        override fun getValue(thisRef: Context, property: KProperty<*>): Set<String> =
            SettingsProvider.preferences(thisRef).getStringSet(key, null)?.toSet() ?: emptySet()

        override fun setValue(thisRef: Context, property: KProperty<*>, value: Set<String>) {
            SettingsProvider.preferences(thisRef).edit().putStringSet(key, value).apply()
        }
    }
}
