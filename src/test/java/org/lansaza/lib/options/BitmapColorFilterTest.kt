package org.lansaza.lib.options

import android.graphics.Color
import android.graphics.ColorMatrix
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapColorFilterTest {

    /** Applies the matrix to an opaque color the way a ColorMatrixColorFilter does. */
    private fun ColorMatrix.filter(color: Int): Int {
        val m = array
        val src = floatArrayOf(Color.red(color).toFloat(), Color.green(color).toFloat(), Color.blue(color).toFloat(), Color.alpha(color).toFloat())
        fun ch(row: Int): Int {
            val v = m[row * 5] * src[0] + m[row * 5 + 1] * src[1] + m[row * 5 + 2] * src[2] + m[row * 5 + 3] * src[3] + m[row * 5 + 4]
            return Math.round(v).coerceIn(0, 255)
        }
        return Color.argb(ch(3), ch(0), ch(1), ch(2))
    }

    private fun filtered(filter: BitmapColorFilter, color: Int, amount: Float = 0f, tint: Int = 0): Int {
        val cm = ColorMatrix()
        filter.apply(cm, amount, tint)
        return cm.filter(color)
    }

    @Test
    fun eachFilterChangesColorsAsItsNameSays() {
        val orange = Color.rgb(255, 128, 0)
        assertEquals(orange, filtered(BitmapColorFilter.NONE, orange))
        assertEquals(Color.rgb(0, 127, 255), filtered(BitmapColorFilter.INVERT, orange))
        // Full darken is black, none leaves the color
        assertEquals(Color.BLACK, filtered(BitmapColorFilter.DARKEN, orange, amount = 1f))
        assertEquals(orange, filtered(BitmapColorFilter.DARKEN, orange, amount = 0f))
        // Full brighten is white
        assertEquals(Color.WHITE, filtered(BitmapColorFilter.BRIGHTEN, orange, amount = 1f))
        // Contrast pushes channels away from mid gray
        assertEquals(Color.rgb(255, 128, 0), filtered(BitmapColorFilter.CONTRAST, orange, amount = 0f))
        assertEquals(Color.rgb(255, 128, 0), filtered(BitmapColorFilter.CONTRAST, Color.rgb(255, 128, 0), amount = 1f))
        assertEquals(Color.rgb(72, 128, 184), filtered(BitmapColorFilter.CONTRAST, Color.rgb(100, 128, 156), amount = 1f))
        // Colorize keeps lightness and takes the hue of the tint: white stays the tint, black stays black
        assertEquals(Color.rgb(0, 0, 255), filtered(BitmapColorFilter.COLORIZE, Color.WHITE, tint = Color.BLUE))
        assertEquals(Color.BLACK, filtered(BitmapColorFilter.COLORIZE, Color.BLACK, tint = Color.BLUE))
        // A half turn of hue makes red cyan-ish: red drops, green and blue rise
        val hue = filtered(BitmapColorFilter.HUE, Color.RED, amount = 0.5f)
        assertEquals(true, Color.red(hue) < 50 && Color.green(hue) > 50 && Color.blue(hue) > 50)
    }

    @Test
    fun theFilterAlwaysStartsFromAClearMatrix() {
        val cm = ColorMatrix()
        BitmapColorFilter.INVERT.apply(cm, 0f, 0)
        BitmapColorFilter.INVERT.apply(cm, 0f, 0)
        assertEquals(Color.rgb(0, 127, 255), cm.filter(Color.rgb(255, 128, 0)))
    }
}
