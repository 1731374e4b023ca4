package org.lansaza.storage

import android.net.Uri

/**
 * Where a uri made by [UriFactory] (or a web address) reads from.
 */
class UriSource(val uri: Uri) {

    enum class Type { ARCHIVE, ASSETS, SPACE, EXT, FILE, REMOTE, UNKNOWN }

    val type: Type = when (uri.scheme) {
        UriFactory.ARCHIVE_SCHEME -> Type.ARCHIVE
        UriFactory.ASSETS_SCHEME -> Type.ASSETS
        UriFactory.SPACE_SCHEME -> Type.SPACE
        UriFactory.EXT_SCHEME -> Type.EXT
        "file" -> Type.FILE
        "http", "https" -> Type.REMOTE
        else -> Type.UNKNOWN
    }

    override fun toString(): String = "$type:$uri"
}
