/*
 * Robolectric test that follows a push message from the manifest-declared messaging service into
 * the core service. It binds the core service through its AIDL stub and finds exactly one service
 * for the MESSAGING_EVENT action, which it builds by reflection. It then feeds that service a data
 * message and a new token. Finally it checks that each data key appears as a broadcast entry under
 * "remote" and that the token is stored with the build's prefix.
 */
package org.lansaza.firebase

import android.app.Service
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.BuildEnv
import org.lansaza.config.PushConfig
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.ICoreService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {

    @Test
    fun aDataMessageBecomesVariablesThatCoreServiceStoresAndTheTokenIsStored() {
        val app = RuntimeEnvironment.getApplication()
        val core = ICoreService.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent()))

        // Firebase hands a message to the service that the manifest declares for MESSAGING_EVENT
        val found = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        // Looking the class up from the manifest, instead of constructing the service directly,
        // also checks that the declaration names this class.
        assertEquals(listOf(AppFirebaseMessagingService::class.java.name), found.map { it.serviceInfo.name })
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(found[0].serviceInfo.name) as Class<out Service>
        val service = Robolectric.buildService(type).create().get() as FirebaseMessagingService

        service.onMessageReceived(RemoteMessage.Builder("sender").addData("temp", "21").addData("mood", "ok").build())
        // Idling the main looper runs any work the service posted before the entries are read back
        // through the binder.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("21", core.getBroadcastEntry("remote", "temp")?.data)
        assertEquals("ok", core.getBroadcastEntry("remote", "mood")?.data)

        service.onNewToken("tok")
        assertEquals(BuildEnv.tokenPrefix() + "tok", PushConfig.get(app).getToken())
    }
}
