/*
 * Builds a preset whose only module is a day-of-week series in fixed-spacing mode and measures its
 * view unconstrained. It draws the view onto a canvas that records text calls instead of painting.
 * The test then checks the seven uppercase three-letter names, their left alignment, each item's
 * start x and the measured width.
 */
package org.lansaza.lib.render

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SeriesModuleTest {

    /** Keeps each item's text, where it starts and how it is aligned. */
    private class TextCanvas : Canvas() {
        val texts = mutableListOf<String>()
        val xs = mutableListOf<Float>()
        val aligns = mutableSetOf<Paint.Align>()
        /**
         * Keeps the size of the last paint only; the checks below assume all items share one size.
         */
        var textSize = 0f

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += text
            xs += x
            aligns += paint.textAlign
            textSize = paint.textSize
        }
    }

    @Test
    fun aRowSeriesDrawsItsFilteredItemsAlignedAtTheirSpacing() {
        val ctx = PresetContext.PresetContextBuilder(RuntimeEnvironment.getApplication())
            .withPresetJson("""{"preset_info": {"release": 13}, "preset_root": {"internal_type": "RootLayerModule",
                "viewgroup_items": [{"internal_type": "SeriesModule", "series_series": "DAY_OF_WEEK_SHORT",
                  "series_filter": ["UP"], "style_mode": "FIXED_SPACING", "style_tsize": 10, "style_spacing": 2,
                  "style_align": "LEFT"}]}}""")
            .build()
        val view = (ctx.getModule(null) as LayerModule).modules.single().view
        // UNSPECIFIED lets the view take its natural width, which the last assertion checks.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        val canvas = TextCanvas()
        view.draw(canvas)

        // Seven days, one drawText call each.
        assertEquals(7, canvas.texts.size)
        // The UP filter makes each name uppercase; the list is printed on failure.
        assertTrue(canvas.texts.toString(), canvas.texts.all { it.length == 3 && it == it.uppercase() })
        assertEquals(setOf(Paint.Align.LEFT), canvas.aligns)
        // Slots as wide as the text, two tenths of it apart
        val unit = canvas.textSize / 10
        // Each slot spans 10 units of text plus 2 of spacing, so item i starts at 12i units: 0,
        // 12, 24 up to 72.
        assertArrayEquals(FloatArray(7) { it * 12 * unit }, canvas.xs.toFloatArray(), 0.01f)
        // Seven 10-unit slots and six 2-unit gaps give 70 + 12 = 82 units, rounded up to whole
        // pixels.
        assertEquals(Math.ceil(82.0 * unit).toInt(), view.measuredWidth)
    }
}
