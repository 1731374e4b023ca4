/*
 * Decides whether a view is shown, hidden or removed, based on the interactive render flag or on
 * screen orientation. isVisible gives the yes/no answer, and getViewVisibility turns it into a
 * View visibility constant. REMOVE is the only value that yields GONE. On ambient-mode builds,
 * label swaps in ambient wording for the two lock-based values.
 */
package org.lansaza.lib.options

import android.content.Context
import android.view.View
import org.lansaza.config.BuildEnv
import org.lansaza.lib.KContext
import org.lansaza.lib.KEnvType
import org.lansaza.lib.annotation.Env
import org.lansaza.lib.utils.EnumLocalizer
import org.lansaza.lib.utils.OptionLabels
import org.lansaza.lib.utils.ScreenUtils
import resources.AppResources

enum class VisibleMode : EnumLocalizer {

    ALWAYS,

    @Env(KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE)
    IF_NOT_LOCKED,

    @Env(KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE)
    IF_LOCKED,

    IF_LANDSCAPE,

    IF_PORTRAIT,

    NEVER,

    REMOVE
    ;

    @Retention(AnnotationRetention.SOURCE)
    annotation class SourceRetainedMarker

    /**
     * NEVER yields INVISIBLE, which keeps its layout space, while REMOVE yields GONE; the REMOVE
     * check must come first because isVisible also returns false for REMOVE.
     */
    fun getViewVisibility(kContext: KContext): Int {
        if (this == REMOVE) {
            return View.GONE
        }
        return if (isVisible(kContext)) View.VISIBLE else View.INVISIBLE
    }

    fun isVisible(kContext: KContext): Boolean {
        return when (this) {
            ALWAYS -> true
            NEVER, REMOVE -> false
            // "Locked" means the INTERACTIVE render flag is absent, so IF_LOCKED is always the
            // exact negation of IF_NOT_LOCKED.
            IF_NOT_LOCKED -> kContext.state.hasRenderFlag(KContext.RenderFlag.INTERACTIVE)
            IF_LOCKED -> !kContext.state.hasRenderFlag(KContext.RenderFlag.INTERACTIVE)
            IF_LANDSCAPE -> ScreenUtils.isLandscape(kContext.androidContext)
            IF_PORTRAIT -> !ScreenUtils.isLandscape(kContext.androidContext)
        }
    }

    override fun label(context: Context): String {
        // On ambient-mode builds, IF_LOCKED gets the "if ambient" string and IF_NOT_LOCKED the "if
        // not ambient" one; every other case falls through to OptionLabels.
        if (BuildEnv.hasAmbientMode() && (this == IF_LOCKED || this == IF_NOT_LOCKED)) {
            return context.getString(
                if (this == IF_LOCKED) {
                    AppResources.OptionStrings.option_visiblemode_if_ambient
                } else {
                    AppResources.OptionStrings.option_visiblemode_if_not_ambient
                }
            )
        }
        return OptionLabels.getLabel(context, this)
    }

}
