/*
 * Combines several backends for one KFile and asks them in list order. Earlier backends win for
 * single-valued answers, while listings are merged from all of them.
 */
package org.lansaza.lib.io

import android.content.Context
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class CompositeBackend(
    file: KFile,
    private val backends: List<StorageBackend>
) : StorageBackend(file) {

    @Throws(IOException::class)
    override fun isAvailable(context: Context): Boolean {
        return backends.any { it.isAvailable(context) }
    }

    /**
     * True only if every member is ready. DocumentBackend always reports false, so a composite
     * that contains one is never ready.
     */
    override val isReady: Boolean
        get() = backends.all { it.isReady }

    override fun getCacheFile(context: Context): File? {
        backends.forEach {
            it.getCacheFile(context)?.let { file -> return file }
        }
        return null
    }

    override fun getLastModified(context: Context): Long {
        backends.forEach {
            val lastModified = it.getLastModified(context)
            // A zero counts as unknown and passes the question to the next backend. The result is
            // 0 only when every member reports 0.
            if (lastModified != 0L) {
                return lastModified
            }
        }
        return 0L
    }

    @Throws(IOException::class)
    override fun listFiles(context: Context, filter: KFile.FileFilter): Array<KFile> {
        // Results are concatenated in backend order with no de-duplication, so a name listed by
        // two backends appears twice.
        return backends.map {
            it.listFiles(context, filter).toList()
        }.flatten().toTypedArray()
    }

    @Throws(IOException::class)
    override fun openStream(context: Context): MediaSource {
        backends.forEach {
            // Only FileNotFoundException moves on to the next backend. Any other IOException from
            // a member propagates at once.
            try {
                return it.openStream(context)
            } catch (e: FileNotFoundException) {
            }
        }
        throw FileNotFoundException("File not found on any provider $kFile")
    }
}
