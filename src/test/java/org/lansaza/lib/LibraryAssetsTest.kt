package org.lansaza.lib

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.IconicsDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.lib.editor.NotificationAdvancedEditorActivity
import org.lansaza.lib.editor.preview.PreviewToggleOption
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

/** The libraries' assets (AARs' assets/), packed with the app's as an APK build merges them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryAssetsTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun theEditorsOptionIconsDrawTheFontsGlyphsAndThreeTenReadsItsZoneRules() {
        val editor = Robolectric.buildActivity(
            NotificationAdvancedEditorActivity::class.java,
            Intent(ctx, NotificationAdvancedEditorActivity::class.java).putExtra(SpaceId.EXTRA_SPACE_ID, SpaceId("notification", 4).key)
        ).setup().get()
        val icon = editor.findViewById<PreviewToggleOption>(R.id.toggle_ambient)!!.drawable as IconicsDrawable
        // Without its font the icon falls back to the default typeface, where the code has no glyph
        assertFalse(draw(icon).sameAs(draw(icon.typeface(Typeface.DEFAULT))))
        // The start (KustomApp.init) has run AndroidThreeTen.init; the rules are the AAR's TZDB.dat
        assertEquals(ZoneOffset.ofHours(2), ZoneId.of("Europe/Paris").rules.getOffset(LocalDateTime.of(2024, 7, 1, 12, 0)))
    }

    private fun draw(d: Drawable) = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).also {
        d.setBounds(0, 0, 48, 48)
        d.draw(Canvas(it))
    }
}
