/*
 * Resolves file references for one space, and optionally one archive, then opens them as streams
 * or text and loads fonts and icon sets. Every load goes through resolveFile. It uses an existing
 * local copy first. A relative reference is resolved against the space, and against the base
 * archive file when an authority is set. Otherwise the ImageCache supplies the file. Typefaces and
 * icon sets sit in process-wide LruCaches keyed by cacheKeyOf. Keys that failed to load are kept
 * in failedKeys, so later calls return a default without retrying until clearCache runs.
 */
package org.lansaza.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.LruCache

import androidx.annotation.WorkerThread

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

import org.lansaza.config.SpaceId
import org.lansaza.lib.caching.ImageCache
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.icons.IconSet
import org.lansaza.storage.SpaceStore

/**
 * File resolver and loader scoped to a specific space and optional archive entry.
 */
class SpaceFileLoader private constructor(builder: Builder) {
    private val context: Context = builder.context
    val spaceId: SpaceId = builder.spaceId
    /**
     * A null authority becomes an empty string, and a blank authority means baseFile stays null.
     */
    val authority: String = builder.authority ?: ""
    val archivePath: String = builder.archivePath ?: ""

    /**
     * Derived from baseFile on first use, so it is null whenever the authority is blank.
     */
    private val spaceKeyLazy: Lazy<String?> = lazy { baseFile?.uriString }
    private val baseFileLazy: Lazy<KFile?> = lazy {
        if (authority.isNotBlank()) KFile.Builder().withAuthority(authority).withArchivePath(archivePath).build() else null
    }
    private val storageLazy: Lazy<SpaceStore> = lazy { SpaceStore.forSpace(spaceId) }

    val baseFile: KFile? get() = baseFileLazy.value
    val spaceKey: String? get() = spaceKeyLazy.value
    val storage: SpaceStore get() = storageLazy.value

    @SuppressLint("MissingPermission")
    @Throws(FileNotFoundException::class)
    private fun resolveFile(source: KFile?): File {
        // A null source raises FileNotFoundException, which findFile and the loaders catch.
        var file = source ?: throw FileNotFoundException("File is null")
        if (file.hasLocalFile(context)) {
            // An existing local file ends the search; a missing one falls through to relative
            // resolution and the cache.
            file.getLocalFile(context)?.takeIf { it.exists() }?.let { return it }
        }
        if (file.isRelative()) {
            // With no base file the reference resolves against the space alone; otherwise a copy
            // of baseFile is passed as the base.
            file = if (baseFile == null) {
                file.resolve(context, spaceId)
            } else {
                file.resolve(context, spaceId, KFile.Builder(baseFile!!).build())
            } ?: throw FileNotFoundException("Relative file not found: $file")
        }
        // This is the last fallback; if the cache cannot be opened, the call ends in
        // FileNotFoundException.
        openCache()?.getFile(context, file, true)?.let { return it }
        throw FileNotFoundException("File not found: $file")
    }

    private fun openCache(): ImageCache? =
        try {
            // An IOException here is logged and turned into null, so resolveFile reports the file
            // as not found rather than failing on cache setup.
            ImageCache.getInstance(context)
        } catch (e: IOException) {
            AppLog.warnWithException(logTag(), "Unable to create cache", e)
            null
        }

    @Throws(IOException::class)
    private fun openStream(file: KFile?): InputStream = FileInputStream(resolveFile(file))

    @Throws(IOException::class)
    fun openPathStream(uri: String? = null): InputStream {
        // A null uri is passed through to buildFileRef as a null path.
        val file = buildFileRef(uri)
        return openStream(file)
    }

    fun readText(path: String): String {
        val file = buildFileRef(path)
        val text = StringBuilder()
        try {
            // readLine drops line terminators, so the lines are joined without separators: "a\nb"
            // becomes "ab".
            BufferedReader(InputStreamReader(openStream(file))).use { br ->
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    text.append(line)
                }
            }
        } catch (e: IOException) {
            // The IOException is swallowed, so the caller gets whatever was read before it,
            // possibly an empty string.
            AppLog.errorWithException(logTag(), "Reading: $file", e)
        }
        return text.toString()
    }

    @WorkerThread
    fun findFile(file: KFile): File? =
        try {
            // Unlike resolveFile, this returns null instead of throwing on a missing file.
            resolveFile(file)
        } catch (e: IOException) {
            AppLog.error(logTag(), e.message)
            null
        }

    fun buildFileRef(uri: String?): KFile {
        return KFile.Builder().withAuthority(authority).withArchivePath(archivePath).withPath(uri).build()
    }

    fun loadTypeface(fontFile: KFile?): Typeface {
        if (fontFile?.isValid() != true) {
            // A null or invalid reference returns the default without touching either cache.
            return Typeface.DEFAULT
        }

        val fontName = cacheKeyOf(fontFile)
        // The failed check takes only the failedKeys lock, before the cache lock is held.
        if (synchronized(failedKeys) { failedKeys.contains(fontName) }) {
            return Typeface.DEFAULT
        }

        return synchronized(typefaceCache) {
            var typeface = typefaceCache.get(fontName)

            // A cached DEFAULT counts as a miss and triggers a fresh load.
            if (typeface == null || typeface == Typeface.DEFAULT) {
                try {
                    val resolved = resolveFile(fontFile)
                    typeface = Typeface.createFromFile(resolved)
                    // Getting the default back counts as a failure, so the key lands in failedKeys
                    // below.
                    if (typeface == null || typeface == Typeface.DEFAULT) {
                        throw FileNotFoundException("Font not supported, default returned")
                    }
                    AppLog.info(
                        logTag(),
                        "Loaded font $fontFile [key:$fontName] from $resolved"
                    )
                    typefaceCache.put(fontName, typeface)
                } catch (e: Exception) {
                    AppLog.error(
                        logTag(),
                        "Creating font '$fontFile" + e.message
                    )
                    synchronized(failedKeys) { failedKeys.add(fontName) }
                    // Once recorded, this key returns DEFAULT on every later call until clearCache
                    // empties failedKeys.
                    return Typeface.DEFAULT
                }
            }
            return typeface
        }
    }

    fun loadVectorSet(fontFile: KFile?): IconSet {
        if (fontFile?.isValid() != true) {
            return IconSet.EMPTY
        }
        val kmlFile = IconSet.getJsonFile(fontFile.uriString)
        // Strips only the last extension: "icons.min.json" becomes "icons.min", and a name without
        // a dot is unchanged.
        val name = Regex("\\.[^.]*$").replace(kmlFile.fileName, "")
        val cacheKey = cacheKeyOf(fontFile)
        // The prefix keeps a vector-set failure from blocking the font loaded from the same file,
        // and the reverse.
        val failedKey = "vector|$cacheKey"
        // Shares failedKeys with fonts, under a key of its own.
        if (synchronized(failedKeys) { failedKeys.contains(failedKey) }) {
            return IconSet.EMPTY
        }

        synchronized(vectorCache) {
            var iconSet = vectorCache.get(cacheKey)
            // An entry whose typeface is missing or the default is reloaded rather than returned.
            if (iconSet == null || iconSet.typeface == null ||
                iconSet.typeface == Typeface.DEFAULT
            ) {
                try {
                    val resolvedFont = resolveFile(fontFile)
                    // Both the font and its JSON file must resolve, and a failure of either marks
                    // the key failed.
                    val resolvedJson = resolveFile(kmlFile)
                    iconSet = IconSet.load(name, resolvedJson, resolvedFont)
                    vectorCache.put(cacheKey, iconSet)
                } catch (e: Exception) {
                    AppLog.error(logTag(), "Creating vector set '" + fontFile.displayName + "' :" + e.message)
                    synchronized(failedKeys) { failedKeys.add(failedKey) }
                    return IconSet.EMPTY
                }
            }
            return iconSet ?: IconSet.EMPTY
        }
    }

    /** A relative file is this space's (or archive's) own, so its key names them. */
    private fun cacheKeyOf(file: KFile): String =
        if (file.isRelative()) "${spaceId.key}|${spaceKey.orEmpty()}|${file.cacheKey}" else file.cacheKey

    data class Builder @JvmOverloads constructor(
        var context: Context,
        var spaceId: SpaceId,
        var authority: String? = null,
        var archivePath: String? = null
    ) {

        fun withSpaceId(spaceId: SpaceId): Builder = apply { this.spaceId = spaceId }

        fun withArchiveUri(archiveUri: String?): Builder = apply {
            // A null or invalid uri leaves authority and archivePath as they were.
            val uri =
                if (KFile.isValidUri(archiveUri)) archiveUri
                else null
            if (uri != null) {
                val file = KFile.Builder(uri).build()
                if (file != null) {
                    authority = file.authority
                    archivePath = file.archivePath
                }
            }
        }

        fun withArchiveFile(archiveUri: KFile?): Builder = apply {
            // A null file leaves authority and archivePath unchanged.
            if (archiveUri != null) {
                authority = archiveUri.authority
                archivePath = archiveUri.archivePath
            }
        }

        fun withAuthority(authority: String?): Builder = apply { this.authority = authority }

        fun build(): SpaceFileLoader = SpaceFileLoader(this)
    }

    companion object {
        /**
         * Shared by every loader in the process; a relative file's key names its space.
         */
        private val typefaceCache = LruCache<String, Typeface>(100)
        /**
         * Both caches count entries: at most 100 typefaces and 10 icon sets before the least
         * recently used entry is evicted.
         */
        private val vectorCache = LruCache<String, IconSet>(10)

        // Keys of fonts and vector sets that failed to load, skipped until cleared
        private val failedKeys: HashSet<String> = HashSet()

        @JvmStatic
        fun clearCache() {
            logTag()
            // Clearing failedKeys lets the fonts and sets that failed before be retried on their
            // next load.
            synchronized(failedKeys) { failedKeys.clear() }
            typefaceCache.evictAll()
            vectorCache.evictAll()
        }
    }
}
