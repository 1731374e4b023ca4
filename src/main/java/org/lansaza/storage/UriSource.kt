package org.lansaza.storage

import android.net.Uri

/**
 * Where a uri made by [UriFactory] (or a web address) reads from.
 */
class UriSource(val uri: Uri) {

    enum class Type { ARCHIVE, ASSETS, SPACE, EXT, FILE, REMOTE, UNKNOWN }

    val type: Type = when (uri.scheme) {
        "archive" -> Type.ARCHIVE
        "assets" -> Type.ASSETS
        "space" -> Type.SPACE
        "ext" -> Type.EXT
        "file" -> Type.FILE
        "http", "https" -> Type.REMOTE
        else -> Type.UNKNOWN
    }

    override fun toString(): String = "$type:$uri"
}
