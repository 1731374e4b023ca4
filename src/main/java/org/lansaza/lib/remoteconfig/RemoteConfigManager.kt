package org.lansaza.lib.remoteconfig

import android.content.Context
import org.lansaza.lib.AppLog

/**
 * Holds the app's remote config source. Without a remote backend the defaults bundled in
 * xml/fb_defaults are served.
 */
object RemoteConfigManager {

    private val tag = AppLog.getTag(RemoteConfigManager::class.java)

    @Volatile
    var source: RemoteConfigSource? = null
        private set

    /** The application context the source was loaded with; groups keep their state through it. */
    @Volatile
    var context: Context? = null
        private set

    @Synchronized
    fun initialize(context: Context) {
        if (source != null) return
        this.context = context.applicationContext ?: context
        val defaults = object : XmlRemoteConfig() {}
        try {
            defaults.load(context.applicationContext ?: context)
        } catch (e: Exception) {
            AppLog.warnWithException(tag, "Unable to load remote config defaults", e)
        }
        source = defaults
    }

    /**
     * Uses [newSource] from now on (e.g. a fetched config).
     */
    @Synchronized
    fun setSource(newSource: RemoteConfigSource) {
        source = newSource
    }
}
