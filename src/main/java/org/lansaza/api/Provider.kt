package org.lansaza.api

import android.content.ContentResolver
import android.net.Uri

/**
 * Uris of a preset package's content provider: "file" reads a file (optionally inside an archive),
 * "action/<name>" runs an action on an archive path (e.g. "list" returns the child names).
 */
object Provider {

    @JvmStatic
    fun buildFileUri(authority: String, archive: String?, fileName: String): Uri {
        val builder = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
            .appendPath("file")
        if (!archive.isNullOrEmpty()) builder.appendEncodedPath(Uri.encode(archive, "/"))
        return builder.appendEncodedPath(Uri.encode(fileName, "/")).build()
    }

    @JvmStatic
    fun buildActionUri(authority: String, action: String, archive: String, filePath: String): Uri {
        val builder = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
            .appendPath("action").appendPath(action)
        if (archive.isNotEmpty()) builder.appendEncodedPath(Uri.encode(archive, "/"))
        if (filePath.isNotEmpty()) builder.appendEncodedPath(Uri.encode(filePath, "/"))
        return builder.build()
    }
}
