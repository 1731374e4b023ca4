/*
 * Loads files named by KFile URIs through the shared ImageCache, first resolving relative KFiles
 * against a space and a list of archives to search. Resolution happens once, under a lock, and its
 * result is kept for every later call; when it returns null the unresolved KFile is used as it is.
 * exists and isValid answer true until something has triggered resolution, which getSize and fetch
 * both do. For relative KFiles the nested factory takes the space and base file from the
 * KContext's render host, when there is one.
 */
package org.lansaza.lib.content.source

import android.content.Context
import org.lansaza.config.SpaceId
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.caching.ImageCache
import org.lansaza.lib.extensions.appendIf
import java.io.File
import java.io.IOException

/**
 * Implementation of a [ContentSource] able to load KFile resources
 *
 */
internal class KFileContentSource(
    uri: String,
    private val relativeFile: KFile,
    private val spaceConfig: SpaceId? = null,
    private val searchArchives: Array<KFile> = emptyArray()
) : ContentSource<File>(uri) {

    private var resolvedFile: KFile? = null

    @Synchronized
    private fun resolveKFile(context: Context): KFile {
        if (resolvedFile == null) {
            // Only relative KFiles go through resolve; an absolute one is used as given.
            resolvedFile = if (relativeFile.isRelative()) {
                relativeFile
                    .resolve(context, spaceConfig, *searchArchives)
                ?: relativeFile
            } else {
                relativeFile
            }
        }
        // resolvedFile is a mutable property, so the null check above does not smart-cast it; it
        // is always set by this point.
        return requireNotNull(resolvedFile)
    }

    override fun isAvailable(context: Context): Boolean {
        return true
    }

    override fun exists(context: Context): Boolean {
        if (resolvedFile == null) {
            return true
        }
        // Any IOException from the cache counts as not fresh instead of propagating.
        return try {
            ImageCache.getInstance(context)
                .isFresh(context, resolveKFile(context))
        } catch (e: IOException) {
            false
        }
    }

    override fun getOutputClass(): Class<File> {
        return File::class.java
    }

    override fun getSize(context: Context): Long {
        return try {
            ImageCache.getInstance(context)
                .getLastModified(resolveKFile(context))
        } catch (e: IOException) {
            0L
        }
    }

    override fun isValid(context: Context): Boolean {
        if (resolvedFile == null) {
            return true
        }
        // Before resolution this returns true above; afterwards a cache IOException counts as
        // invalid.
        return try {
            ImageCache.getInstance(context)
                .isValid(resolveKFile(context))
        } catch (e: IOException) {
            false
        }
    }

    override fun isLocal(): Boolean {
        return false
    }

    @Throws(IOException::class)
    override fun fetch(context: Context, options: LoadOptions): File? {
        val imageCache = ImageCache.getInstance(context)
        val cached = imageCache.getFile(context, resolveKFile(context), false)

        // Loads again when nothing is cached or the caller forces a refresh; otherwise the cached
        // file is returned as it is.
        return if (cached == null || options.isForceRefresh) {
            imageCache.loadFile(context, resolveKFile(context))
        } else {
            cached
        }
    }

    class KFileSourceFactory : SourceFactory() {
        override fun matches(uri: String): Boolean {
            return KFile.isKFileUri(uri)
        }

        override fun create(
            uri: String,
            kContext: KContext?
        ): ContentSource<*> {
            val kFile = KFile.Builder(uri).build()
            if (kFile.isRelative() && kContext != null) {
                kContext.renderHost?.let { loader ->
                    val spaceId = loader.spaceId
                    val baseFile = loader.baseFile
                    // The base file and space id are appended to the URI, giving uri +
                    // "/search:<base>/spaceId:<id>", so the same relative path under a different
                    // base or space yields a different source URI.
                    val sourceUri = StringBuilder().run {
                        append(uri)
                        appendIf(baseFile != null, "/search:$baseFile")
                        appendIf(spaceId != null, "/spaceId:${spaceId?.id}")
                        toString()
                    }
                    // The base file becomes the only archive searched; with no base file the list
                    // is empty.
                    val archives = if (baseFile != null) arrayOf(baseFile) else emptyArray()
                    return KFileContentSource(
                        sourceUri, kFile, spaceId, archives
                    )
                }
            }
            // Absolute KFiles, and relative ones without a KContext or render host, get no space
            // and no archives.
            return KFileContentSource(
                uri, kFile
            )
        }
    }

}
