package org.lansaza.lib.caching

import android.content.Context
import org.lansaza.lib.AppLog
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.io.StorageBackend
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Local copies of preset files (KFile) read from any storage: the app's assets, other packages,
 * SD documents or spaces. A copy carries the last-modified time of its source, so it is fresh
 * while the source has not changed since.
 */
class ImageCache private constructor(private val context: Context) {

    private val cacheDir = File(context.cacheDir, "kfiles")

    companion object {
        @Volatile
        private var instance: ImageCache? = null

        @JvmStatic
        @Throws(IOException::class)
        fun getInstance(context: Context): ImageCache =
            instance ?: synchronized(this) {
                instance ?: ImageCache(context.applicationContext ?: context).also {
                    if (!it.cacheDir.isDirectory && !it.cacheDir.mkdirs()) {
                        throw IOException("Unable to create cache folder ${it.cacheDir}")
                    }
                    instance = it
                }
            }
    }

    private fun fileFor(kFile: KFile): File {
        val key = kFile.cacheKey
        val digest = MessageDigest.getInstance("SHA-1").digest(key.toByteArray())
        return File(cacheDir, digest.joinToString("") { "%02x".format(it) })
    }

    /**
     * Last-modified time of the cached copy, 0 when there is none.
     */
    @Throws(IOException::class)
    fun getLastModified(kFile: KFile): Long = fileFor(kFile).takeIf { it.isFile }?.lastModified() ?: 0L

    /**
     * True when a copy exists and its source did not change after it was made.
     */
    @Throws(IOException::class)
    fun isFresh(context: Context, kFile: KFile): Boolean {
        val cached = fileFor(kFile).takeIf { it.isFile } ?: return false
        return cached.lastModified() >= StorageBackend.create(context, kFile).getLastModified(context)
    }

    /**
     * True when the file can be read: from a copy, or from its storage.
     */
    @Throws(IOException::class)
    fun isValid(kFile: KFile): Boolean = StorageBackend.create(context, kFile).isAvailable(context)

    /**
     * The readable file: the storage's own file when it has one, else the cached copy. With load
     * set a missing copy is made.
     */
    @Throws(IOException::class)
    fun getFile(context: Context, kFile: KFile, load: Boolean): File? {
        StorageBackend.create(context, kFile).getCacheFile(context)?.let { return it }
        fileFor(kFile).takeIf { it.isFile && it.length() > 0 }?.let { return it }
        return if (load) loadFile(context, kFile) else null
    }

    /**
     * Copies the file from its storage into the cache and returns the copy.
     */
    @Throws(IOException::class)
    fun loadFile(context: Context, kFile: KFile): File? {
        val backend = StorageBackend.create(context, kFile)
        backend.getCacheFile(context)?.let { return it }
        val target = fileFor(kFile)
        val tmp = File(cacheDir, "${target.name}.tmp")
        try {
            backend.openStream(context).stream.use { input ->
                tmp.outputStream().use { input.copyTo(it) }
            }
            if (!tmp.renameTo(target)) {
                throw IOException("Unable to store $kFile")
            }
            val modified = backend.getLastModified(context)
            target.setLastModified(if (modified > 0) modified else System.currentTimeMillis())
            return target
        } catch (e: IOException) {
            AppLog.warnWithException(logTag(), "Unable to cache $kFile", e)
            tmp.delete()
            throw e
        }
    }

    /**
     * Makes sure the archive a preset is read from has a fresh copy.
     */
    @Throws(IOException::class)
    fun cacheArchive(context: Context, kFile: KFile) {
        if (!isFresh(context, kFile)) {
            loadFile(context, kFile)
        }
    }
}
