package org.lansaza.lib.io

import android.content.Context
import org.lansaza.config.AppConfig
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.extensions.openInputStream
import org.lansaza.lib.utils.StreamUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Reads KFiles through file objects looked up by AppConfig.findFile. When archivePath is set it is
 * the file to open; otherwise filePath is used. An archive is listed or read entry by entry, while
 * a plain path is listed as a directory or opened whole.
 */
class DocumentBackend(file: KFile) : StorageBackend(file) {

    override val isReady: Boolean = false

    override fun getCacheFile(context: Context): File? = null

    override fun getLastModified(context: Context): Long {
        val config = AppConfig.get(context)
        // A missing file yields 0, which lets CompositeBackend fall through to the next backend's
        // time.
        return if (kFile.archivePath.isNotEmpty()) {
            config.findFile(kFile.archivePath)?.lastModified() ?: 0L
        } else {
            config.findFile(kFile.filePath)?.lastModified() ?: 0L
        }
    }

    @Throws(IOException::class)
    override fun listFiles(context: Context, filter: KFile.FileFilter): Array<KFile> {
        val config = AppConfig.get(context)
        val files = arrayListOf<KFile>()

        // With an archive, the children come from the archive stream through collectStream.
        // Without one, the direct children of the filePath directory are filtered by name and
        // built as children of kFile. A null from findFile or openInputStream leaves the list
        // empty rather than throwing.
        if (kFile.archivePath.isNotEmpty()) {
            config.findFile(kFile.archivePath)?.let { file ->
                file.openInputStream(context)?.let {
                    collectStream(it, filter, files)
                }
            }
        } else {
            config.findFile(kFile.filePath)
                ?.listFiles()
                ?.takeIf { it.isNotEmpty() }
                ?.filter { filter.accept(it.name) }
                ?.forEach { files.add(KFile.Builder(kFile).child(it.name).build()) }
        }
        return files.toTypedArray()
    }

    @Throws(IOException::class)
    override fun openStream(context: Context): MediaSource {
        val config = AppConfig.get(context)
        if (kFile.archivePath.isNotEmpty()) {
            // A non-blank filePath selects that entry inside the archive, and a blank one returns
            // the archive stream as is. The content length slot is filled with the file's
            // modification time.
            config.findFile(kFile.archivePath)?.let { file ->
                file.openInputStream(context)?.let { stream ->
                    return MediaSource.MediaSourceBuilder(
                        kFile,
                        if (kFile.filePath.isNotBlank()) StreamUtils.entryStream(
                            stream,
                            kFile.filePath
                        ) else stream
                    )
                        .setContentLength(file.lastModified())
                        .setUri(file.uri)
                        .build()
                }
            }
            // Reached when findFile or openInputStream gives null. The FileNotFoundException lets
            // CompositeBackend try PackageBackend next.
            throw FileNotFoundException("SD KFile not found: $this")
        } else {
            config.findFile(kFile.filePath)?.let { file ->
                file.openInputStream(context)?.let { stream ->
                    return MediaSource.MediaSourceBuilder(kFile, stream)
                        .setContentLength(file.lastModified())
                        .setUri(file.uri)
                        .build()
                }
            }
            throw FileNotFoundException("SD KFile not found: $this")
        }
    }
}
