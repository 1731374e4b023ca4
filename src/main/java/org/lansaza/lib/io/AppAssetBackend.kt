/*
 * Serves a KFile from the running app's own assets, as a plain asset, a whole archive asset, or
 * one entry inside an archive asset. Child listing goes through the inherited collectAssets helper
 * with this app's AssetManager.
 */
package org.lansaza.lib.io

import android.content.Context
import org.lansaza.lib.AppLog
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.StreamUtils
import java.io.IOException

class AppAssetBackend(file: KFile) : StorageBackend(file) {

    override fun getLastModified(context: Context): Long {
        return context.packageName.let { pkg ->
            try {
                // Uses this app's own package update time. Any failure is logged and turned into
                // 0, meaning no time is known.
                context.packageManager.getPackageInfo(pkg, 0).lastUpdateTime
            } catch (ignored: Exception) {
                AppLog.warn(logTag(), "Unable to get package last modification for $pkg")
                0L
            }
        }
    }

    @Throws(IOException::class)
    override fun listFiles(context: Context, filter: KFile.FileFilter): Array<KFile> {
        val files = arrayListOf<KFile>()
        val assets = context.assets
        collectAssets(assets, filter, files)
        return files.toTypedArray()
    }

    @Throws(IOException::class)
    override fun openStream(context: Context): MediaSource {
        // An empty archivePath opens filePath directly, and an empty filePath opens the archive
        // itself. With both set, for example archive a.zip and file x.json,
        // StreamUtils.entryStream reads x.json out of a.zip.
        val inputStream = if (kFile.archivePath.isEmpty()) {
            context.assets.open(kFile.filePath)
        } else if (kFile.filePath.isEmpty()) {
            context.assets.open(kFile.archivePath)
        } else {
            StreamUtils.entryStream(context.assets.open(kFile.archivePath), kFile.filePath)
        }
        return MediaSource.MediaSourceBuilder(kFile, inputStream)
            .setContentLength(PackageUtils.getVersionCode(context, context.packageName).toLong())
            .setName(context.packageName)
            .build()
    }
}
