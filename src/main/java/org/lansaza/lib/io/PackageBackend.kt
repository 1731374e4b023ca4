/*
 * Reads KFiles published by another installed package, found from the KFile's authority through
 * PackageUtils.getProviderPackage. Listing and opening first try that package's assets through a
 * restricted package context. They fall back to the content provider at the same authority, via
 * Provider URIs, when no package is found, the asset load fails, or a dev build has developer mode
 * on.
 */
package org.lansaza.lib.io

import android.content.Context
import android.content.pm.PackageManager
import org.lansaza.api.Provider
import org.lansaza.config.BuildEnv
import org.lansaza.config.Prefs
import org.lansaza.lib.AppLog
import org.lansaza.lib.KFile
import org.lansaza.lib.MediaSource
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.DiagnosticsReporter
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.StreamUtils
import java.io.FileNotFoundException
import java.io.IOException

class PackageBackend(file: KFile) : StorageBackend(file) {

    override fun getLastModified(context: Context): Long {
        var lastModified: Long = 0
        // Stays 0 when no package owns the authority or its package info can't be read, and
        // CompositeBackend then treats the time as unknown.
        PackageUtils.getProviderPackage(context, kFile.authority)?.let { pkg ->
            try {
                lastModified = context.packageManager.getPackageInfo(pkg, 0).lastUpdateTime
            } catch (e: Exception) {
                AppLog.warn(logTag(), "Unable to get package last modification for $pkg")
            }
        }
        return lastModified
    }

    override fun listFiles(context: Context, filter: KFile.FileFilter): Array<KFile> {
        val files = arrayListOf<KFile>()
        var pkg: String? = PackageUtils.getProviderPackage(context, kFile.authority)

        // Dev builds with developer mode enabled bypass the package assets, so listing and opening
        // go to the provider.
        val skip = BuildEnv.isDevBuild() && Prefs.get(context).developerModeEnabled
        if (skip) {
            AppLog.info(logTag(), "Skipping assets for $kFile")
        }

        if (!pkg.isNullOrEmpty() && !skip) {
            try {
                val packageContext = context.createPackageContext(pkg, Context.CONTEXT_RESTRICTED)
                val assets = packageContext.assets
                collectAssets(assets, filter, files)
                // Returns straight after a successful asset listing. The provider query below runs
                // only when the asset path was skipped or threw.
                return files.toTypedArray()
            } catch (ignore: PackageManager.NameNotFoundException) {
                // Skipping!
            } catch (e: Exception) {
                // A missing package is silent, while any other failure is both logged and sent to
                // DiagnosticsReporter before the provider fallback.
                AppLog.warnWithException(logTag(), "Unable to load assets from pkg: $pkg", e)
                DiagnosticsReporter.reportException(context, e)
            }
        }

        val uri = Provider.buildActionUri(kFile.authority, "list", kFile.archivePath, kFile.filePath)
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        if (cursor != null) {
            // The loop runs count times after moveToFirst. It reads column 0 of each row as a
            // child path and keeps it only if the filter accepts it.
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val path = cursor.getString(0)
                if (filter.accept(path)) {
                    files.add(KFile.Builder(kFile).child(path).build())
                }
                cursor.moveToNext()
            }
            cursor.close()
        }

        return files.toTypedArray()
    }

    @Throws(IOException::class)
    override fun openStream(context: Context): MediaSource {
        val pkg = PackageUtils.getProviderPackage(context, kFile.authority)
        val skip = BuildEnv.isDevBuild() && Prefs.get(context).developerModeEnabled

        if (skip) {
            AppLog.info(logTag(), "Skipping assets for $kFile")
        }

        if (pkg != null && pkg.isNotEmpty() && !skip) {
            try {
                val packageContext = context.createPackageContext(pkg, Context.CONTEXT_RESTRICTED)
                val assets = packageContext.assets
                // An empty filePath opens the archive asset whole; otherwise the named entry is
                // read out of it.
                val inputStream = if (kFile.filePath.isEmpty()) {
                    assets.open(kFile.archivePath)
                } else {
                    StreamUtils.entryStream(assets.open(kFile.archivePath), kFile.filePath)
                }
                return MediaSource.MediaSourceBuilder(kFile, inputStream)
                    .setContentLength(PackageUtils.getVersionCode(context, pkg).toLong())
                    .setName(pkg)
                    .build()
            } catch (ignore: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                AppLog.warnWithException(KFile.pathHelper.logTag(), "Unable to load assets from pkg context: $pkg", e)
            }
        }
        val pathHelper = KFile.pathHelper
        // There is no provider fallback for SD authorities. This FileNotFoundException is the one
        // CompositeBackend catches after DocumentBackend also failed to find the file.
        if (pathHelper.isSdPath(kFile.authority)) {
            throw FileNotFoundException("Cant read from SD: $this")
        }
        // With filePath set, the URI names the archive itself and the entry is extracted locally
        // below. Without it, the URI addresses fileName under archivePath.
        val uri = if (kFile.filePath.isNotEmpty()) {
            Provider.buildFileUri(kFile.authority, null, kFile.archivePath)
        } else {
            Provider.buildFileUri(kFile.authority, kFile.archivePath, kFile.fileName)
        }
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw FileNotFoundException("Cant read from provider: $this")
        // When no package owns the authority, the version code and the name fall back to this
        // app's own package.
        return MediaSource.MediaSourceBuilder(
            kFile, if (kFile.filePath.isNotEmpty())
                StreamUtils.entryStream(inputStream, kFile.filePath)
            else
                inputStream
        )
            .setContentLength(PackageUtils.getVersionCode(context, pkg ?: context.packageName).toLong())
            .setName(pkg ?: context.packageName)
            .build()
    }

}
