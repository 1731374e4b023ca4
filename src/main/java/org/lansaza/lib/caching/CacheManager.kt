package org.lansaza.lib.caching

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openInputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Local copies of documents reached through the storage access framework, so that they can be
 * read as plain files. A copy carries the document's last-modified time.
 */
class CacheManager private constructor(context: Context) {

    private val cacheDir = File(context.cacheDir, "documents")

    companion object {
        @Volatile
        private var instance: CacheManager? = null

        @JvmStatic
        operator fun get(context: Context): CacheManager =
            instance ?: synchronized(this) {
                instance ?: CacheManager(context.applicationContext ?: context).also { instance = it }
            }
    }

    private fun fileFor(uri: String): File {
        val digest = MessageDigest.getInstance("SHA-1").digest(uri.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        return File(cacheDir, name)
    }

    /**
     * The copy of the document at uri, or null when none was made.
     */
    fun findCachedFile(uri: String): File? = fileFor(uri).takeIf { it.isFile && it.length() > 0 }

    /**
     * Copies the document into the cache and returns the copy, or null when it can't be read.
     */
    fun loadFile(context: Context, uri: String, document: DocumentFile): File? {
        val target = fileFor(uri)
        val tmp = File(cacheDir, "${target.name}.tmp")
        return try {
            cacheDir.mkdirs()
            val input = document.openInputStream(context) ?: return null
            input.use { ins -> tmp.outputStream().use { ins.copyTo(it) } }
            if (!tmp.renameTo(target)) {
                tmp.delete()
                return null
            }
            target.setLastModified(document.lastModified().takeIf { it > 0 } ?: System.currentTimeMillis())
            target
        } catch (e: IOException) {
            AppLog.warnWithException(logTag(), "Unable to cache $uri", e)
            tmp.delete()
            null
        }
    }
}
