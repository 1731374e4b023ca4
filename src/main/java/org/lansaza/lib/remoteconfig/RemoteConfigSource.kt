package org.lansaza.lib.remoteconfig

import android.content.Context

/**
 * Where remote config values come from.
 */
interface RemoteConfigSource {
    /**
     * Time (ms) the values last changed, 0 when never fetched.
     */
    val lastUpdate: Long

    /**
     * @return the value of the key, "" when it has none
     */
    fun getValue(key: String): String

    /**
     * Fetches newer values, even when the current ones are fresh if [force].
     */
    fun refresh(force: Boolean)

    /**
     * Loads the values available locally.
     */
    fun load(context: Context)
}
