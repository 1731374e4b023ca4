/*
 * Defines the contract for reading a KFile from one kind of storage, and its factory picks the
 * concrete backend for a file. Subclasses implement listing, opening and modification time. The
 * base supplies an availability check built on openStream, plus helpers that turn an archive's
 * entries or an asset directory's children into child KFiles.
 */
package org.lansaza.lib.io

import android.content.Context
import android.content.res.AssetManager
import org.lansaza.config.AppConfig
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.caching.ImageCache
import org.lansaza.lib.utils.StreamUtils
import java.io.File
import java.io.IOException
import java.io.InputStream

abstract class StorageBackend(
    protected val kFile: KFile
) {

    open val isReady: Boolean = false

    @Throws(IOException::class)
    open fun isAvailable(context: Context): Boolean {
        val imageCache = ImageCache.getInstance(context)
        // A file already held by ImageCache counts as available without touching the storage.
        val cachedFile = imageCache.getFile(context, kFile, false)
        return if (cachedFile != null) {
            true
        } else {
            try {
                // Otherwise availability means the stream opens. It is closed at once, and any
                // exception, not only IOException, turns into false.
                openStream(context).stream.close()
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    open fun getCacheFile(context: Context): File? = null

    abstract fun getLastModified(context: Context): Long

    @Throws(IOException::class)
    protected fun collectAssets(
        assets: AssetManager,
        filter: KFile.FileFilter,
        result: ArrayList<KFile>
    ) {
        // A non-empty archivePath means the listing comes from inside that archive asset.
        // Otherwise filePath is treated as an asset directory, and a null list adds nothing.
        if (kFile.archivePath.isNotEmpty()) {
            val inputStream = assets.open(kFile.archivePath)
            collectStream(inputStream, filter, result)
        } else {
            val assetPath = kFile.filePath
            assets.list(assetPath)?.forEach {
                if (filter.accept(it)) {
                    result.add(KFile.Builder(kFile).child(it).build())
                }
            }
        }
    }

    @Throws(IOException::class)
    protected fun collectStream(
        inputStream: InputStream,
        filter: KFile.FileFilter,
        result: ArrayList<KFile>
    ) {
        // Each name returned by StreamUtils.listFiles for filePath is passed through the filter
        // and, if accepted, becomes a child of kFile.
        val files = StreamUtils.listFiles(inputStream, kFile.filePath)
        files.forEach {
            if (filter.accept(it)) {
                result.add(KFile.Builder(kFile).child(it).build())
            }
        }
    }

    @Throws(IOException::class)
    abstract fun listFiles(
        context: Context,
        filter: KFile.FileFilter
    ): Array<KFile>

    @Throws(IOException::class)
    abstract fun openStream(context: Context): MediaSource

    companion object Factory {

        fun create(context: Context, file: KFile): StorageBackend {
            val pathHelper = KFile.pathHelper
            // Order matters: a space id wins over an SD path, and an SD path wins over the app
            // root prefix. Anything else goes to PackageBackend.
            return when {
                pathHelper.getSpaceId(file.authority) != null -> SpaceBackend(
                    file,
                    pathHelper.getSpaceId(file.authority)!!
                )

                pathHelper.isSdPath(file.authority) -> CompositeBackend(
                    file,
                    listOf(
                        DocumentBackend(file),
                        PackageBackend(file)
                    )
                )

                // The root-path prefix test ignores case.
                file.authority.startsWith(
                    AppConfig.get(context).rootPath,
                    true
                ) -> AppAssetBackend(
                    file
                )

                else -> PackageBackend(file)
            }
        }
    }
}
