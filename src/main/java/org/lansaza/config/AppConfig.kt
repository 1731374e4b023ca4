package org.lansaza.config

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import kotlin.math.max
import kotlin.math.min
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.KEnvType
import org.lansaza.lib.remoteconfig.FeaturedList
import org.lansaza.lib.utils.LazyValue

/**
 * App-wide settings: the kpi scale, the storage folders, the music apps and calendars read.
 */
class AppConfig private constructor(context: Context) : SettingsProvider(context, true) {

    companion object : LazyValue<AppConfig, Context>({ AppConfig(it) }) {
        const val SCALE_KEY = "kpi_multiplier"
        const val STORAGE_ROOT_KEY = "settings_storage_root"
        const val MUSIC_PACKAGES_KEY = "settings_music_packages"
        const val CALENDAR_NAMES_KEY = "settings_calendar_names"

        /** Largest texture side drawn, whatever the screen. */
        private const val MAX_TEXTURE_SIZE = 4096
    }

    @Volatile
    private var cachedScale: Double? = null

    /**
     * Multiplier of every kpi of a preset; 1 when unset or unreadable.
     */
    val scaleFactor: Double
        get() = cachedScale ?: (getSetting(SCALE_KEY, "1").toDoubleOrNull()?.takeIf { it > 0 } ?: 1.0)
            .also { cachedScale = it }

    /** The app's own folder for bundled data such as fonts and icons. */
    val rootDir: File
        get() = File(context.filesDir, "root").apply { mkdirs() }

    val rootPath: String
        get() = rootDir.absolutePath

    /**
     * A cache folder by name, kept apart for the editor process so both may write at once.
     */
    fun getDir(name: String, editor: Boolean): File =
        File(context.cacheDir, if (editor) "${name}_editor" else name).apply { mkdirs() }

    /**
     * A file under the storage folder the user granted, by its path relative to that folder.
     */
    fun findFile(path: String): DocumentFile? {
        var file = storageRoot() ?: return null
        for (segment in path.split('/').filter { it.isNotEmpty() }) {
            file = file.findFile(segment) ?: return null
        }
        return file
    }

    fun storageRoot(): DocumentFile? =
        getSetting(STORAGE_ROOT_KEY).takeIf { it.isNotEmpty() }
            ?.let { DocumentFile.fromTreeUri(context, Uri.parse(it)) }

    fun setStorageRoot(uri: Uri) = setSetting(STORAGE_ROOT_KEY, uri.toString())

    /**
     * Largest bitmap side loaded: the screen's longer side, doubled for zoom, within the GL limit.
     */
    fun getMaxTextureSize(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return min(MAX_TEXTURE_SIZE, 2 * max(metrics.widthPixels, metrics.heightPixels))
    }

    /**
     * Most pixels one bitmap may hold: four screens.
     */
    fun getMaxPixels(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return 4 * metrics.widthPixels * metrics.heightPixels
    }

    /**
     * Package names of the music players followed; empty means all.
     */
    fun getMusicPackages(): HashSet<String> =
        getSetting(MUSIC_PACKAGES_KEY).split(',').map { it.trim() }.filter { it.isNotEmpty() }.toHashSet()

    fun isPackageEnabled(pkg: String): Boolean {
        val packages = getMusicPackages()
        return packages.isEmpty() || packages.contains(pkg)
    }

    /**
     * Names of the calendars read; empty means all.
     */
    fun getCalendarNames(): Array<String> =
        getSetting(CALENDAR_NAMES_KEY).split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()

    /**
     * The featured lists of this build's environment and of komponents, loaded from the remote
     * config (each is fetched again once the remote config changed).
     */
    fun getFeaturedConfigs(): List<FeaturedList> =
        listOf(BuildEnv.getVariant().envType, KEnvType.KOMPONENT)
            .mapNotNull { FeaturedList.load(it.featuredConfigName) }

    override fun onReset() {
        cachedScale = null
    }
}
