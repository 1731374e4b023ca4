/*
 * Maps a KFile in a space to a local file through SpaceStore and reads that file. localFile uses
 * the archive path when one is set, else the file path, so for an archive entry each method works
 * on the archive file itself. For an archive entry, getCacheFile gives null, listFiles reads
 * entries from the archive stream and openStream opens the named entry inside it. Resolution
 * errors become null or 0 in the getters but are thrown from listing and opening.
 */
package org.lansaza.lib.io

import android.content.Context
import org.lansaza.config.SpaceId
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.utils.StreamUtils
import org.lansaza.storage.SpaceStore
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Reads files kept in a space's own folder, plain or as entries of an archive stored there.
 */
class SpaceBackend(file: KFile, private val spaceId: SpaceId) : StorageBackend(file) {

    /**
     * Space files are on this device, so they are always ready to read.
     */
    override val isReady: Boolean = true

    @Throws(IOException::class)
    private fun localFile(context: Context): File {
        // The archive path wins over the file path, because the entry name only matters once the
        // archive file is open.
        val name = if (kFile.archivePath.isNotEmpty()) kFile.archivePath else kFile.filePath
        // Leading slashes are stripped so the name resolves under the space folder, e.g.
        // "/pics/a.zip" becomes "pics/a.zip".
        return SpaceStore.forSpace(spaceId).resolveFile(context, name.trimStart('/'), false)
    }

    override fun getCacheFile(context: Context): File? {
        // Only a plain file can be used as is; an archive entry has to be extracted first.
        if (kFile.archivePath.isNotEmpty()) return null
        return try {
            // A directory or a missing path gives null, just as an unresolvable one does.
            localFile(context).takeIf { it.isFile }
        } catch (e: IOException) {
            null
        }
    }

    override fun getLastModified(context: Context): Long {
        return try {
            localFile(context).lastModified()
        } catch (e: IOException) {
            // 0 stands for an unknown time when the path cannot be resolved.
            0L
        }
    }

    @Throws(IOException::class)
    override fun listFiles(context: Context, filter: KFile.FileFilter): Array<KFile> {
        val files = arrayListOf<KFile>()
        val local = localFile(context)
        if (kFile.archivePath.isNotEmpty()) {
            // A missing archive yields an empty array rather than an exception.
            if (local.isFile) {
                FileInputStream(local).use { collectStream(it, filter, files) }
            }
        } else {
            // listFiles() returns null for a non-directory, which also ends with an empty array.
            local.listFiles()
                ?.filter { filter.accept(it.name) }
                ?.forEach { files.add(KFile.Builder(kFile).child(it.name).build()) }
        }
        return files.toTypedArray()
    }

    @Throws(IOException::class)
    override fun openStream(context: Context): MediaSource {
        val local = localFile(context)
        if (!local.isFile) {
            throw FileNotFoundException("Space KFile not found: $kFile")
        }
        // An entry is extracted only when both paths are set; an archive path without a file path
        // streams the whole archive file.
        val stream = if (kFile.archivePath.isNotEmpty() && kFile.filePath.isNotEmpty()) {
            StreamUtils.entryStream(FileInputStream(local), kFile.filePath)
        } else {
            FileInputStream(local)
        }
        return MediaSource.MediaSourceBuilder(kFile, stream)
            .setContentLength(local.lastModified())
            .setName(spaceId.key)
            .build()
    }
}
