/*
 * Path segments for watch sync data transfer.
 */
package org.lansaza.watch.sync

object WatchSyncConstants {
    const val syncSpacesPath = "/sync"
    const val syncDataPath = "/data"
    const val syncCachePath = "/cache"
}
