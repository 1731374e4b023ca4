package org.lansaza.lib.parser.functions

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * sh on the watch face: the command runs in the background and its output reaches the frame.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellFunctionTest {

    @Test
    fun showsTheCommandsOutput() {
        // The last command writes more than a pipe holds before it ends
        val face = WatchFaceTexts("[\$sh(\"echo one; echo two\", 60, 1)\$]", "\$sh(\"echo x\", 0)\$",
            "[\$sh(\"seq 1 30000\", 60, 1)\$]")
        val texts = face.texts { it[0] != "[]" && it[2] != "[]" }
        assertEquals(listOf("[one]", "err: Invalid command or refresh period", "[1]"), texts)
    }
}
