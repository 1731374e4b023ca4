/*
 * Resolves a file path or file: URI to a File, reading it directly when it can and otherwise going
 * through a DocumentFile found among the app's persisted URI permissions. Readability is checked
 * once at construction and decides most answers: a readable file is returned as it is, while an
 * unreadable one is copied through CacheManager, keyed by the file's URI string. The DocumentFile
 * is looked up lazily on the first fetch and kept in a field, so before that exists and isValid
 * answer true for unreadable files. The nested factory accepts strings starting with a slash or
 * file:/.
 */
package org.lansaza.lib.content.source

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.caching.CacheManager
import org.lansaza.lib.extensions.logTag
import java.io.File
import java.io.IOException

/**
 * Implementation of a [ContentSource] able to load file resources
 *
 */
internal class FileContentSource(uri: String) : ContentSource<File>(uri) {

    private val directFile: File
    private val uriString: String
    private val isReadable: Boolean
    private var documentFile: DocumentFile? = null

    init {
        // Only the leading "file:" scheme is removed, so the path keeps its leading slash.
        val file = if (uri.startsWith("file:")) {
            uri.removePrefix("file:")
        } else {
            uri
        }

        directFile = File(file)
        // Computed once, so a file that becomes readable or unreadable after construction is not
        // noticed by this instance.
        isReadable = directFile.exists() && directFile.canRead()
        // The file: URI form of the path, used as the key for every CacheManager lookup and load
        // in this class.
        uriString = directFile.toURI().toString()
    }

    companion object DocumentResolver {

        /**
         * Search for an existing file in persisted URIs and returns an DocumentFile object
         * pointing to the existing file
         *
         * @param context android context
         * @param file the file to search
         * @return a DocumentFile object or null if the file is not accessible
         */
        fun findPersistedDocumentFile(
            context: Context,
            file: File
        ): DocumentFile? {
            var result: DocumentFile? = null;
            val uriPermissions = context.contentResolver.persistedUriPermissions
            for (uriPermission in uriPermissions) {
                // Drops everything up to "sdcard/"; a path without it is kept whole. For example
                // /sdcard/Kustom/a.png gives Kustom/a.png.
                val filePath = file.path.substringAfter("sdcard/")
                // The part after the last colon of the granted URI's path, such as Kustom for a
                // path ending in primary:Kustom; a grant with no path yields an empty value that
                // is skipped.
                val volume = uriPermission.uri.path?.split(":")?.lastOrNull() ?: ""
                if (volume.isNotBlank() && filePath.contains(volume)) {
                    // Builds a document URI under the granted tree with the path encoded, so
                    // Kustom/a.png becomes primary%3AKustom%2Fa.png; the first matching grant wins
                    // and the loop stops.
                    val uri = Uri.parse(
                        "${uriPermission.uri}/document/primary%3A${Uri.encode(filePath)}"
                    )
                    AppLog.info(logTag(), "Opening $file as $uri")
                    result = DocumentFile.fromSingleUri(context, uri)
                    break;
                }
            }
            return result;
        }
    }

    private fun getCachedFile(context: Context): File? {
        return CacheManager[context].findCachedFile(uriString);
    }

    override fun isAvailable(context: Context): Boolean {
        return true
    }

    override fun requiresNetwork(): Boolean {
        return !(directFile.exists() || documentFile != null) || documentFile?.isVirtual == false
    }

    override fun exists(context: Context): Boolean {
        if (isReadable) {
            // Compares modification times: true when there is no cached copy, treated as time 0,
            // or when the cached copy is older than the file.
            return (getCachedFile(context)?.lastModified() ?: 0L) < directFile.lastModified()
        }
        // No DocumentFile has been resolved yet, which only fetch does, so the answer is true.
        val documentFile = documentFile ?: return true
        return (getCachedFile(context)?.lastModified() ?: 0L) < documentFile.lastModified()
    }

    override fun getOutputClass(): Class<File> {
        return File::class.java
    }

    override fun getSize(context: Context): Long {
        return if (isReadable) {
            directFile.lastModified()
        } else {
            getCachedFile(context)?.lastModified() ?: 0
        }
    }

    override fun isValid(context: Context): Boolean {
        // A DocumentFile not yet resolved by fetch also counts as valid.
        return isReadable || documentFile?.canRead() ?: true
    }

    override fun isLocal(): Boolean {
        return isReadable
    }

    @Throws(IOException::class)
    override fun fetch(context: Context, options: LoadOptions): File? {
        if (isReadable) {
            return directFile
        }

        // Reuses the DocumentFile from an earlier fetch, otherwise looks it up and stores it in
        // the field so exists, isValid and later fetches see it; no match throws.
        val documentFile = documentFile
            ?: findPersistedDocumentFile(context, directFile).also { documentFile = it }
            ?: throw IOException("Unable to read file ${directFile.absolutePath}")

        // Try cache
        val manager = CacheManager[context]
        manager.findCachedFile(uriString)?.run {
            // A cached copy is used only when strictly newer than the document; an equal or older
            // copy is loaded again.
            if (lastModified() > documentFile.lastModified()) {
                return this
            }
        }

        // Copies the document into the cache under uriString; a null result becomes an
        // IOException.
        return manager.loadFile(context, uriString, documentFile)
            ?: throw IOException("Unable to read file ${documentFile.name}")
    }

    class FileSourceFactory : SourceFactory() {
        override fun matches(uri: String): Boolean {
            return uri.startsWith("/") || uri.startsWith("file:/")
        }

        override fun create(
            uri: String,
            context: KContext?
        ): ContentSource<*> {
            return FileContentSource(uri)
        }
    }

}
