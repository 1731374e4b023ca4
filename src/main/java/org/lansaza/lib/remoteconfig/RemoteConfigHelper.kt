package org.lansaza.lib.remoteconfig

/**
 * Reads values of the source [RemoteConfigManager] holds.
 */
object RemoteConfigHelper {

    /**
     * Time (ms) the values last changed, 0 before any fetch.
     */
    val lastUpdate: Long
        get() = RemoteConfigManager.source?.lastUpdate ?: 0L

    /**
     * @return the value of the key, null when there is none
     */
    fun loadData(key: String): String? =
        RemoteConfigManager.source?.getValue(key)?.takeIf { it.isNotEmpty() }
}
