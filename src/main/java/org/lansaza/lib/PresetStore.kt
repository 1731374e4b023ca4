package org.lansaza.lib

import android.content.Context
import org.lansaza.config.provider.LocalConfigProvider

/**
 * The presets stored for the spaces, named by the space's preset id.
 */
class PresetStore private constructor(private val context: Context) {

    /**
     * @return when the stored preset was last written, 0 or less when none is stored
     */
    fun getLastModified(presetId: String): Long =
        LocalConfigProvider.getTimestamp(context, "config", presetId)

    /**
     * Notes that the stored preset, as last written, was sent to the watch.
     */
    fun markSynced(presetId: String) {
        context.getSharedPreferences(SYNC_PREFS, Context.MODE_PRIVATE).edit()
            .putLong(presetId, getLastModified(presetId))
            .apply()
    }

    companion object {
        private const val SYNC_PREFS = "preset_sync"

        @JvmStatic
        fun get(context: Context): PresetStore = PresetStore(context.applicationContext ?: context)
    }
}
