package org.lansaza.lib.widget

import android.app.Application
import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetInfoTest {

    @Test
    fun storedInfoIsReadBackAndAnEmptyCursorGivesTheDefaults() {
        val stored = WidgetInfo(3, false, "Clock", 288, 144, 2, 1, 1.5f, 4, 5)
        val read = WidgetInfo.fromCursor(stored.toCursor(), 3)
        assertEquals("Clock", read.title.toString())
        assertEquals(288, read.width)
        assertEquals(1.5f, read.scaling, 0f)
        assertEquals(5, read.yOffset)

        val empty = WidgetInfo.fromCursor(MatrixCursor(arrayOf("a", "b", "c", "d", "e", "f", "g")), 7)
        assertEquals("Widget 7", empty.title.toString())
        assertEquals(0, empty.width)
        assertEquals(1f, empty.scaling, 0f)
    }
}
