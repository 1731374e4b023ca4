package org.lansaza.lib

import android.content.Context
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.utils.ScreenUtils

/**
 * Render info of notification presets: one screen as wide as the device and as tall as the
 * normal notification style, at the display's density.
 */
class NotificationRenderInfoProvider private constructor(private val context: Context) : RenderInfoProvider {

    override fun createRenderInfo(): KContext.KContextState {
        val width = ScreenUtils.getRealScreenSize(context).x
        val style = NotifyStyle.FULL_NORMAL
        return KContext.KContextState.Builder()
            .setScreenSize(style.getWidth(width), style.height)
            .setScreenCount(1, 1)
            .setDensity(context.resources.displayMetrics.density)
            .build()
    }

    companion object {
        @JvmStatic
        fun get(context: Context): RenderInfoProvider =
            NotificationRenderInfoProvider(context.applicationContext ?: context)
    }
}
