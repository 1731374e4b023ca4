/*
 * Runs tc() and gv() on the watch face over a preset that holds the text global day. It then
 * changes that global through deliverToWatch and checks that the drawn text follows. A text item's
 * filter is checked separately.
 */
package org.lansaza.lib.parser.functions

import com.google.android.gms.wearable.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.watch.sync.WatchSyncData
import org.lansaza.watch.sync.WatchWearSyncService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import org.lansaza.watch.sync.deliverToWatch

/**
 * tc converts text and gv reads a global (the formula the editor's toolbar inserts) on the watch
 * face; a global the phone changes reaches the drawn text; a text item applies its text filter.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextFunctionsTest {

    private val globals = """{"day": {"type": "TEXT", "value": "monday"}}"""

    private fun sendGlobal(value: String) {
        val data = WatchSyncData.GlobalValues(mapOf("day" to value))
        deliverToWatch(data)
    }

    @Test
    fun convertsTextAndFollowsGlobals() {
        val face = WatchFaceTexts("\$tc(up, gv(day))\$ \$tc(cut, gv(day), 1, 3)\$ \$tc(len, gv(day))\$",
            "\$tc(ell, \"hello world\", 5)\$ \$tc(split, \"a,b,c\", \",\", 1)\$ \$tc(reg, \"hello\", \"l+\", L)\$",
            "\$tc(zz, x)\$ \$gv(none)\$", globals = globals)
        // cut from index 1 takes ond from monday. split picks field 1, counting from 0. reg
        // replaces the run ll with L.
        assertEquals(listOf("MONDAY ond 6", "hello\u2026 b heLo", "err: Invalid text conversion mode: zz err: Unknown global: none"),
            face.texts { it[0] == "MONDAY ond 6" })
        // The new value also has length 6, and cut gives rid from friday.
        sendGlobal("friday")
        assertEquals("FRIDAY rid 6", face.texts { it[0] == "FRIDAY rid 6" }[0])
    }

    @Test
    fun textItemsApplyTheirFilter() {
        val face = WatchFaceTexts("\$gv(day)\$ is here", filter = """["UP", "NS"]""", globals = globals)
        // UP uppercases and NS strips spaces from the whole resolved text.
        assertEquals(listOf("MONDAYISHERE"), face.texts { it == listOf("MONDAYISHERE") })
    }
}
