package org.lansaza.http

import android.content.Context
import java.io.File
import java.security.MessageDigest
import org.lansaza.lib.utils.LazyValue

/**
 * Files downloaded for presets (images, feeds), one file per key in the app's cache folder. The
 * phone sends these to the watch, so both ends keep them under the same keys.
 */
class ContentCache private constructor(context: Context) {

    companion object : LazyValue<ContentCache, Context>({ ContentCache(it.applicationContext ?: it) }) {

        @JvmStatic
        fun getInstance(context: Context): ContentCache = get(context)

        /**
         * The key of an address: the hex SHA-1 of it, lowercase, so it is a safe file name.
         */
        @JvmStatic
        fun keyFor(url: String): String =
            MessageDigest.getInstance("SHA-1").digest(url.toByteArray())
                .joinToString("") { "%02x".format(it) }
    }

    data class Entry(val key: String, val timestamp: Long)

    val folder: File = File(context.cacheDir, "content").apply { mkdirs() }

    /**
     * Every cached file as its key and last modified time.
     */
    fun listEntries(): List<Entry> =
        (folder.listFiles() ?: emptyArray())
            .filter { it.isFile && !it.name.endsWith(".tmp") }
            .map { Entry(it.name, it.lastModified()) }

    /** The cached file of a key, or null when there is none. */
    fun getFile(key: String): File? = fileFor(key).takeIf { it.isFile }

    /** Where the file of a key is (or would be) kept. */
    fun fileFor(key: String): File = File(folder, key.lowercase())
}
