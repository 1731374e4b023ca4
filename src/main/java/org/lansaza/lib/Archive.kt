package org.lansaza.lib

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * A preset archive (a zip with the preset and its files), named by its uri or path.
 */
class Archive(val uri: String) {

    /**
     * Opens the archive: a content or asset uri, a file uri, or a plain path.
     */
    fun getFile(context: Context): ArchiveFile = ArchiveFile(context.applicationContext ?: context, uri)

    class ArchiveFile internal constructor(private val context: Context, private val uri: String) {

        @Throws(IOException::class)
        fun openStream(): InputStream {
            val parsed = Uri.parse(uri)
            return when (parsed.scheme) {
                "content", "android.resource" -> context.contentResolver.openInputStream(parsed)
                    ?: throw FileNotFoundException(uri)
                "assets" -> context.assets.open(parsed.path!!.trimStart('/'))
                "file" -> FileInputStream(File(parsed.path!!))
                null -> FileInputStream(File(uri))
                else -> throw FileNotFoundException("Unsupported archive: $uri")
            }
        }
    }

    /**
     * Reads the preset name out of an archive uri: the last segment less its extension.
     */
    class UriParser(private val uri: String) {
        private var presetName: String = ""

        fun parse(): UriParser {
            val segment = Uri.parse(uri).lastPathSegment ?: uri.substringAfterLast('/')
            presetName = segment.substringBeforeLast('.')
            return this
        }

        fun getPresetName(): String = presetName
    }

    override fun toString(): String = uri

    companion object {
        /** Preset archives: zip files, or the app's own k??? preset extensions. */
        private val PRESET_NAME = Regex(".+\\.(zip|k[a-z]{3})", RegexOption.IGNORE_CASE)

        @JvmStatic
        fun isPresetUri(uri: String?): Boolean {
            if (uri.isNullOrEmpty()) return false
            val segment = Uri.parse(uri).lastPathSegment ?: return false
            return PRESET_NAME.matches(segment)
        }
    }
}
