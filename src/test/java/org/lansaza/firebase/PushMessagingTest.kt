package org.lansaza.firebase

import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.BuildEnv
import org.lansaza.config.PushConfig
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {

    @Test
    fun dataMessagesBecomeVariableBroadcastsAndTheTokenIsStored() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).get()

        service.onMessageReceived(RemoteMessage.Builder("sender").addData("temp", "21").addData("mood", "ok").build())
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "org.lansaza.action.SEND_VAR" }
        assertEquals(
            mapOf("temp" to "21", "mood" to "ok"),
            sent.associate { it.getStringExtra("org.lansaza.action.VAR_NAME") to it.getStringExtra("org.lansaza.action.VAR_VALUE") }
        )
        assertEquals(setOf("remote"), sent.map { it.getStringExtra("org.lansaza.action.EXT_NAME") }.toSet())

        service.onNewToken("tok")
        assertEquals(BuildEnv.tokenPrefix() + "tok", PushConfig.get(app).getToken())
    }
}
