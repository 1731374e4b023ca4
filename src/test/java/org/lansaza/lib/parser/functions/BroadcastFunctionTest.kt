/*
 * Sends SEND_VAR broadcasts that name an extension, a variable and a value, then waits until the
 * watch face shows the value through br().
 */
package org.lansaza.lib.parser.functions

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * br on the watch face reads the variables Tasker sends (stored by CoreService) and follows them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BroadcastFunctionTest {

    /**
     * Every call targets the same variable, mood, of the extension tasker.
     */
    private fun sendVar(value: String) = Intent("org.lansaza.action.SEND_VAR")
        .putExtra("org.lansaza.action.EXT_NAME", "tasker")
        .putExtra("org.lansaza.action.VAR_NAME", "mood")
        .putExtra("org.lansaza.action.VAR_VALUE", value)

    @Test
    fun readsTaskerVariables() {
        // The second item asks for an empty variable name and must show the error.
        val face = WatchFaceTexts("[\$br(tasker, mood)\$]", "\$br(tasker, \"\")\$")
        face.app.sendBroadcast(sendVar("happy"))
        assertEquals(listOf("[happy]", "err: Invalid broadcast variable"), face.texts { it[0] == "[happy]" })
        // A later broadcast replaces the value shown.
        face.app.sendBroadcast(sendVar("sleepy"))
        assertEquals("[sleepy]", face.texts { it[0] == "[sleepy]" }[0])
    }
}
