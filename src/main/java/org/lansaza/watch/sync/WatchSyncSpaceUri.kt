/*
 * Encodes a space sync request as a URI path with optional apply and reload flags, and parses such
 * a path back. When parsing, the variant comes from the current config, not from the string.
 */
package org.lansaza.watch.sync

import android.net.Uri

import androidx.annotation.VisibleForTesting

import org.lansaza.config.SpaceId
import org.lansaza.config.variants.ConfigVariants

data class WatchSyncSpaceUri(
    val spaceId: SpaceId,
    val apply: Boolean = false,
    val reload: Boolean = false
) {

    fun toUriPath(): String {
        // With spaceId.id 42 and apply set, this builds /sync/42?apply=true. The leading slash is
        // trimmed because appendPath would otherwise encode it.
        return Uri.Builder()
            .appendPath("/sync".trimStart('/'))
            .appendPath(spaceId.id.toString())
            .run { if (apply) appendQueryParameter("apply", "true") else this }
            .run { if (reload) appendQueryParameter("reload", "true") else this }
            .build()
            .toString()
    }

    companion object {

        @VisibleForTesting
        val spaceIdRegex = "/sync/(\\d+)\\??.*".toRegex()

        fun isSyncUri(uriString: String): Boolean {
            return uriString.matches(spaceIdRegex)
        }

        fun fromUriString(uriString: String): WatchSyncSpaceUri {
            // Digits beyond Int range pass the regex but make toInt throw NumberFormatException.
            // Each flag is true only for a case-insensitive "true".
            require(uriString.matches(spaceIdRegex)) { "Invalid sync uri: $uriString" }
            val uri = Uri.parse(uriString)
            return WatchSyncSpaceUri(
                SpaceId(
                    ConfigVariants.current.id,
                    uri.lastPathSegment?.toInt() ?: 0
                ),
                uri.getQueryParameter("apply")?.toBoolean() ?: false,
                uri.getQueryParameter("reload")?.toBoolean() ?: false
            )
        }
    }
}
