package org.lansaza.lib.services

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.UpdateFlags
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Variables sent to the app by broadcast (SEND_VAR and Zooper's Tasker action) are stored by
 * CoreService, read back through its binder, and announced with a refresh broadcast.
 */
@RunWith(RobolectricTestRunner::class)
// Driven alone: the app's start would run its own CoreService over the same brokers
@Config(application = Application::class)
class CoreServiceTest {

    @Test
    fun sentVariablesAreStoredAndAnnounced() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(CoreService::class.java).create().get()
        val core = ICoreService.Stub.asInterface(service.onBind(Intent()))

        app.sendBroadcast(Intent("org.lansaza.action.SEND_VAR")
            .putExtra("org.lansaza.action.EXT_NAME", "tasker")
            .putExtra("org.lansaza.action.VAR_NAME", "temp")
            .putExtra("org.lansaza.action.VAR_VALUE", 21))
        app.sendBroadcast(Intent("org.lansaza.action.SEND_VAR")
            .putExtra("org.lansaza.action.EXT_NAME", "tasker")
            .putExtra("org.lansaza.action.VAR_NAME_ARRAY", arrayOf("a", "b"))
            .putExtra("org.lansaza.action.VAR_VALUE_ARRAY", arrayOf("1", "2")))
        // Names and values of unequal length are ignored
        app.sendBroadcast(Intent("org.lansaza.action.SEND_VAR")
            .putExtra("org.lansaza.action.EXT_NAME", "tasker")
            .putExtra("org.lansaza.action.VAR_NAME_ARRAY", arrayOf("c", "d"))
            .putExtra("org.lansaza.action.VAR_VALUE_ARRAY", arrayOf("3")))
        app.sendBroadcast(Intent("org.zooper.zw.action.TASKERVAR")
            .putExtra("org.zooper.zw.tasker.var.extra.BUNDLE", Bundle().apply {
                putString("org.zooper.zw.tasker.var.extra.STRING_VAR", "zv")
                putString("org.zooper.zw.tasker.var.extra.STRING_TEXT", "zooper value")
            }))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("21", core.getBroadcastEntry("tasker", "temp")?.data)
        assertEquals("1", core.getBroadcastEntry("tasker", "a")?.data)
        assertEquals("2", core.getBroadcastEntry("tasker", "b")?.data)
        assertNull(core.getBroadcastEntry("tasker", "c"))
        assertEquals("zooper value", core.getBroadcastEntry("zooper", "zv")?.data)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val refresh = shadowOf(app).broadcastIntents.filter { it.action == "org.lansaza.actions.REFRESH" }
        assertTrue(refresh.any {
            UpdateFlags(it.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0)).hasFlags(UpdateFlags.BROADCAST)
        })
    }
}
