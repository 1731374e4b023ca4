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

    companion object {
        @JvmStatic
        fun get(context: Context): PresetStore = PresetStore(context.applicationContext ?: context)
    }
}
