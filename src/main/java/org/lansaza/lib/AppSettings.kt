package org.lansaza.lib

import android.content.Context
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.options.PreviewRatio
import org.lansaza.lib.utils.LazyValue

/**
 * Settings of the app's own screens, such as the editor preview.
 */
class AppSettings private constructor(context: Context) : SettingsProvider(context, false) {

    /** The ratio the editor preview is shown in, [PreviewRatio.DEFAULT] when unset. */
    fun getPreviewRatio(): PreviewRatio = getSetting(PREVIEW_RATIO_KEY, PreviewRatio::class)

    fun setPreviewRatioName(name: String) = setSetting(PREVIEW_RATIO_KEY, name)

    override fun onReset() {}

    companion object : LazyValue<AppSettings, Context>({ AppSettings(it) }) {
        const val PREVIEW_RATIO_KEY = "settings_preview_ratio"

        @JvmStatic
        fun getInstance(context: Context): AppSettings = get(context)
    }
}
