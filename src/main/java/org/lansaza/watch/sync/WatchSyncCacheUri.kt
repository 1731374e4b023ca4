/*
 * Builds and parses the path of a cached sync entry made of a modification time and a key, and
 * checks whether a string has that shape.
 */
package org.lansaza.watch.sync

import android.net.Uri
import org.lansaza.lib.extensions.toASCIILowerCase
import org.lansaza.lib.extensions.toASCIIUpperCase

data class WatchSyncCacheUri(val modified: Long, val key: String) {
    fun toUriPath(): String {
        return Uri.Builder()
            .appendPath("/cache".trim('/'))
            .appendPath(modified.toString())
            .appendPath(key.toASCIILowerCase())
            .build()
            .toString()
    }

    companion object {
        val syncCacheUriRegex = Regex("/cache/(\\d+)*/.*")

        fun fromUriString(uriString: String): WatchSyncCacheUri {
            // The whole string must match, otherwise an IllegalArgumentException is thrown before
            // parsing.
            require(syncCacheUriRegex.matches(uriString)) { "Invalid sync uri: $uriString" }
            val uri = Uri.parse(uriString)
            // Segment 1 is the timestamp, and the key is upper-cased, so key "Ab" comes back as
            // "AB"; a missing last segment gives an empty key.
            return WatchSyncCacheUri(
                uri.pathSegments[1].toLong(),
                uri.lastPathSegment?.toASCIIUpperCase().orEmpty())
        }

        fun isSyncUri(uriString: String): Boolean {
            return syncCacheUriRegex.matches(uriString)
        }
    }
}
