package org.lansaza.lib.icons

import android.graphics.Paint
import android.graphics.Typeface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KTypefaceTest {

    @Test
    fun theIconFontIsReadFromTheAppsAsset() {
        val ctx = RuntimeEnvironment.getApplication()
        val logo = KTypeface.Icon.kst_logo.character.toString() + "kst"
        fun width(typeface: Typeface) = Paint().also { it.typeface = typeface; it.textSize = 100f }.measureText(logo)

        val typeface = KTypeface.getTypeface(ctx)
        // A failed load would hand back the default font
        assertNotEquals(width(Typeface.DEFAULT), width(typeface), 0.01f)
        assertEquals(width(Typeface.createFromAsset(ctx.assets, "iconics/kustom-font-v1.0.0.ttf")), width(typeface), 0.01f)
    }
}
