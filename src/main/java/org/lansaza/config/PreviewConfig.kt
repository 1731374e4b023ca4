package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

/**
 * Editor preview settings.
 */
class PreviewConfig private constructor(context: Context) : SettingsProvider(context, false) {

    companion object : LazyValue<PreviewConfig, Context>({ PreviewConfig(it) }) {
        const val PREVIEW_SCALE_KEY = "settings_preview_scale"
    }

    /**
     * Size of the editor preview against the real screen, in (0, 1]; half when unset.
     */
    fun getPreviewScale(): Float =
        getSetting(PREVIEW_SCALE_KEY).toFloatOrNull()?.takeIf { it > 0f && it <= 1f } ?: 0.5f

    override fun onReset() {}
}
