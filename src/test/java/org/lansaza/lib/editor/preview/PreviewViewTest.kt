/*
 * Robolectric test in native graphics mode that PreviewView draws the preset loaded into its
 * editor context. The view takes its measured size from the state's screen size. Drawn into a
 * bitmap, it shows the preset's red background at the center.
 */
package org.lansaza.lib.editor.preview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.editor.EditorKContext
import org.lansaza.lib.presetmanager.LoadPresetRequest
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetSource
import org.lansaza.waitFor
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewViewTest {

    private val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), org.lansaza.watchface.R.style.AppTheme_Screens)

    @Before
    fun freshManager() = PresetManager.clearInstances()

    @Test
    fun thePreviewDrawsTheEditedPreset() {
        val kContext = EditorKContext.getInstance(ctx)
        // A 100 × 80 screen, which the measure below must return as the view size.
        kContext.getState().setScreenSize(100, 80)
        // Loads into watch space 5 an inline preset whose background is opaque red.
        kContext.presetManager.enqueueRequest(LoadPresetRequest(SpaceId("watch", 5),
            PresetSource.TextSource("""{"preset_root":{"background_color":"#FFFF0000"}}"""),
            kContextFactory = { kContext.wrap(it) }))
        waitFor("the preset") { kContext.presetManager.preset != null }

        val preview = PreviewView(ctx)
        // With the circle mask off, the whole rectangle is drawn unmasked.
        preview.setCircleMask(false)
        // Requests an update with every flag set.
        preview.requestUpdate(UpdateFlags.ALL_FLAGS)
        // The preview sizes itself from the render info, padding aside
        preview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        assertEquals(100, preview.measuredWidth)
        assertEquals(80, preview.measuredHeight)
        preview.layout(0, 0, 100, 80)
        // Runs the work posted to the main looper before drawing.
        shadowOf(Looper.getMainLooper()).idle()

        val bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)
        preview.draw(Canvas(bitmap))
        // (50, 40) is the center of the 100 × 80 bitmap, and it must be opaque red.
        assertEquals(Color.RED, bitmap.getPixel(50, 40))
    }
}
