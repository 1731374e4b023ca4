package org.lansaza.http

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.lansaza.lib.utils.LazyValue

/**
 * Downloads files into the [ContentCache] and answers about the cached copies.
 */
class HttpClient private constructor(context: Context) {

    companion object : LazyValue<HttpClient, Context>({ HttpClient(it.applicationContext ?: it) }) {
        @JvmStatic
        fun getInstance(context: Context): HttpClient = get(context)
    }

    private val cache = ContentCache.getInstance(context)

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private fun httpDate(millis: Long): String =
        java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US)
            .apply { timeZone = java.util.TimeZone.getTimeZone("GMT") }
            .format(java.util.Date(millis))

    /** The cache file of an address, whether or not it was downloaded yet. */
    private fun cacheFileOf(uri: Uri): File = cache.fileFor(ContentCache.keyFor(uri.toString()))

    /** Whether a copy of the address is cached. */
    @Throws(IOException::class)
    fun exists(uri: Uri): Boolean = cacheFileOf(uri).isFile

    /**
     * Date of the cached copy (when it was downloaded), 0 when there is none:
     * the content source reads its age from it, as from a file's date.
     */
    @Throws(IOException::class)
    fun getSize(uri: Uri): Long = cacheFileOf(uri).takeIf { it.isFile && it.length() > 0 }?.lastModified() ?: 0L

    /** Whether the address can be downloaded: an http(s) address with a host. */
    @Throws(IOException::class)
    fun isValid(uri: Uri): Boolean =
        !uri.host.isNullOrEmpty() && uri.scheme?.lowercase() in setOf("http", "https")

    /**
     * Downloads the address into the cache. A copy already cached is sent as If-Modified-Since
     * and kept when the server answers that it did not change.
     */
    @Throws(IOException::class)
    fun downloadFile(uri: Uri): File {
        if (!isValid(uri)) throw IOException("Not an http(s) address: $uri")
        val file = cacheFileOf(uri)
        val request = Request.Builder().url(uri.toString()).apply {
            if (file.isFile && file.length() > 0) {
                header("If-Modified-Since", httpDate(file.lastModified()))
            }
        }.build()
        client.newCall(request).execute().use { response ->
            if (response.code == 304 && file.isFile) return file
            if (!response.isSuccessful) throw IOException("Download failed: ${response.code} $uri")
            // Dated when written, as the phone sends a watch the files written after its last sending
            return writeCacheFile(ContentCache.keyFor(uri.toString()), System.currentTimeMillis()) { out ->
                response.body!!.byteStream().use { it.copyTo(out) }
            } ?: throw IOException("Unable to write cache for $uri")
        }
    }

    /** The cached copy, downloaded first when there is none. */
    @Throws(IOException::class)
    fun getCachedFile(uri: Uri): File {
        val file = cacheFileOf(uri)
        return if (file.isFile && file.length() > 0) file else downloadFile(uri)
    }

    /**
     * Writes a cache file through a temporary one, so readers never see it half written, and
     * stamps it with [modified]. Returns null when it can't be written.
     */
    fun writeCacheFile(key: String, modified: Long, writer: (OutputStream) -> Unit): File? {
        val file = cache.fileFor(key)
        val tmp = File(file.parentFile, "${file.name}.tmp")
        return try {
            // The system may clear the cache folder while the app runs
            file.parentFile?.mkdirs()
            tmp.outputStream().use(writer)
            if (!tmp.renameTo(file)) {
                tmp.delete()
                return null
            }
            file.setLastModified(modified)
            file
        } catch (e: IOException) {
            tmp.delete()
            null
        }
    }
}
