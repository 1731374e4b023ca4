/*
 * Evaluates si() over a TestKContext whose state is preset with a 400×300 render size, three
 * screens and an x offset of 0.5. It then checks the device model, the lock state and system
 * settings.
 */
package org.lansaza.lib.parser

import android.os.Build
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.KContext
import org.lansaza.lib.TestKContext
import org.lansaza.lib.UpdateFlags
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SystemInfoFunctionTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun context() = TestKContext(app).apply {
        kState.setScreenSize(400, 300)
        // An offset of 0.5 over three screens is the middle one, which si(screen) numbers 2.
        kState.setScreenCount(3, 1)
        kState.setXOffset(0.5f)
    }

    @Test
    fun readsRenderSizeScreensAndDeviceFromTheContext() {
        val parser = ExpressionParser(context())
        assertEquals("400x300", parser.setExpression("\$si(rwidth)\$x\$si(rheight)\$").evaluate())
        assertEquals("2/3", parser.setExpression("\$si(screen)\$/\$si(screenc)\$").evaluate())
        assertEquals(Build.MODEL, parser.setExpression("\$si(model)\$").evaluate())
    }

    @Test
    fun lockedFollowsTheInteractiveFlagAndTracksVisibility() {
        val ctx = context()
        // The same parser is evaluated twice, so the second result reflects only the changed
        // render flag.
        val parser = ExpressionParser(ctx).setExpression("\$si(locked)\$")
        assertEquals("0", parser.evaluate())
        // Reading locked marks the parser as needing VISIBILITY updates.
        assertTrue(parser.updateFlags.hasFlags(UpdateFlags.VISIBILITY))
        ctx.kState.setRenderFlag(KContext.RenderFlag.INTERACTIVE, false)
        assertEquals("1", parser.evaluate())
    }

    @Test
    fun readsSystemSettingsAndRejectsUnknownKeys() {
        Settings.System.putString(app.contentResolver, "test_key", "abc")
        val parser = ExpressionParser(context())
        assertEquals("abc", parser.setExpression("\$si(system, test_key)\$").evaluate())
        assertTrue(parser.setExpression("\$si(nothing)\$").evaluate().startsWith("err:"))
        // si(system) without a key, like an unknown parameter, gives error text.
        assertTrue(parser.setExpression("\$si(system)\$").evaluate().startsWith("err:"))
    }
}
