/*
 * Editor activity for the notification variant. It loads a default preset when a preset is opened
 * fresh and has no positive last-modified time. While resumed, and after each preset load, it
 * registers itself as a data change listener on the root module. Render info is recomputed
 * whenever the "notify_style" preference changes. Render width and height come from the selected
 * NotifyStyle, multiplied by the render scaling.
 */
package org.lansaza.lib.editor

import android.os.Bundle
import org.lansaza.config.Space
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.Archive
import org.lansaza.lib.KContext
import org.lansaza.lib.NotificationRenderInfoProvider
import org.lansaza.lib.PresetStore
import org.lansaza.lib.RenderInfoProvider
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.ScreenUtils

class NotificationAdvancedEditorActivity : AdvancedEditorActivity(), RenderModule.DataChangeListener {

    private val presetIndex: Int
        get() {
            val space = Space.get(intent)
            // Falls back to index 1 when the intent carries no Space.
            return space?.getIndex() ?: 1
        }

    override val editorTag: String
        get() = TAG

    override val variant: AppVariant
        get() = AppVariant.notification()

    /** A notification is no watch face: it is drawn without the round mask. */
    override val circleMask: Boolean
        get() = false

    override fun createRenderInfoProvider(): RenderInfoProvider {
        return NotificationRenderInfoProvider.get(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null && !intent.hasExtra("org.lansaza.extra.PRESET_LOADED")
                && !intent.hasExtra("kustom.extra.PRESET_URI")) {
            // This only runs when the intent reports no loaded preset and passes no preset URI.
            // The default is then loaded only if the store's last-modified value for this space's
            // preset id is zero or below.
            if (PresetStore.get(this).getLastModified(getEditorSpace().getPresetId()) <= 0) {
                loadDefaultPreset()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so data changes reach this activity only while it is in the
        // foreground.
        getPreset()?.rootModule?.removeOnDataChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        getPreset()?.rootModule?.addOnDataChangeListener(this)
    }

    override fun onPresetLoaded(kFile: Archive?, presetChanged: Boolean) {
        // The NOTIFICATION style is applied and render info invalidated before the base class
        // handles the load.
        getPreset()?.rootModule?.setPresetStyle(PresetStyle.NOTIFICATION)
        getPreset()?.rootModule?.addOnDataChangeListener(this)
        invalidateRenderInfo()

        super.onPresetLoaded(kFile, presetChanged)
    }

    override fun onDataChanged(renderModule: RenderModule?, preference: String?) {
        if ("notify_style" == preference) {
            invalidateRenderInfo()
        }
    }

    override fun onUpdateRenderInfo(renderInfo: KContext.KContextState) {
        val maxWidth = ScreenUtils.getRealScreenSize(this, true).x

        // Sets the right screen size
        val style = getPreset()?.rootModule
                ?.getEnum(NotifyStyle::class.java, "notify_style")
                ?: NotifyStyle.FULL_NORMAL

        renderInfo.setPresetIndex(presetIndex)
        // For example, if the style reports 1080 for the screen width and scaling is 0.5, the
        // width becomes 540. Height scales the same way from the style's fixed height.
        renderInfo.setWidth((style.getWidth(maxWidth) * renderInfo.getScaling().toFloat()).toInt())
        renderInfo.setHeight((style.height * renderInfo.getScaling().toFloat()).toInt())
    }

    companion object {

        private val TAG = "editor_notification"
    }

}
