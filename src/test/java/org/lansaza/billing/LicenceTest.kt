/*
 * Robolectric tests that pro access stays off. Fresh licence settings have no pro flag and are
 * blocked, and starting billing records the pro key provider as not licensed. Validators built
 * from a cache key or from an explicit config report NOT_LICENSED. A config message sent through
 * the wearable message client that carries an extra licence key has its ordinary setting stored
 * while that key is dropped.
 */
package org.lansaza.billing

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.billing.validators.LicenseValidator
import org.lansaza.billing.validators.ProKeyValidator
import org.lansaza.billing.validators.ValidatorCache
import org.lansaza.config.LicenseSettings
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.stubs.wearable.WearableDataLayer
import org.lansaza.waitFor
import org.lansaza.watch.sync.WatchSyncData
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import java.io.ByteArrayOutputStream
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun proIsOffByDefaultAndTheLicenceCheckRefuses() {
        val settings = LicenseSettings.get(app)
        assertFalse(settings.isProFlagSet)
        assert(settings.isLicenseBlocked)

        BillingInitializer.initialize(app)
        // The provider state is stored under the provider's name as the enum constant's name
        // string, so it is compared with NOT_LICENSED.name rather than with the enum itself.
        assertEquals(LicenseValidator.Result.NOT_LICENSED.name, settings.getProviderState("prokey"))
        // Starting the billing never grants pro
        assertFalse(settings.isProFlagSet)
    }

    @Test
    fun noInAppCheckWithoutAKeyAndAnyProKeyIsRefused() {
        // A cache that hands back one fixed key string, whatever name is asked for.
        val cache = object : ValidatorCache {
            override fun getKey(name: String): String? = "c29tZWtleQ=="
        }
        val results = mutableListOf<LicenseValidator.Result>()
        val provider = MarketLicenseProvider()
        // Both validators report into one list, so the count matters: the in-app validator is null
        // and adds nothing, which leaves exactly two NOT_LICENSED entries, one from each validate
        // call.
        assertNull(provider.getInAppValidator({ _, r -> results += r }, cache))
        provider.getProKeyValidator({ _, r -> results += r }, cache)!!.validate(app)
        ProKeyValidator({ _, r -> results += r }, "c29tZWtleQ==", ProKeyValidator.Config("x", "bm90YWtleQ=="))
            .validate(app)
        assertEquals(listOf(LicenseValidator.Result.NOT_LICENSED, LicenseValidator.Result.NOT_LICENSED), results)
    }

    @Test
    fun aConfigMessageCarryingTheLicenceKeyLeavesItUnpaid() {
        val config = WatchSyncData.ConfigData("""{"settings_guid": "g1", "skudebug": "paid"}""")
        val bytes = ByteArrayOutputStream().also { config.writeToStream(it) }.toByteArray()
        // runBlocking with await makes the send complete before the wait below starts;
        // PEER_NODE_ID addresses the stub data layer's peer.
        runBlocking { Wearable.getMessageClient(app).sendMessage(WearableDataLayer.PEER_NODE_ID, config.path, bytes).await() }
        val prefs = SettingsProvider.preferences(app)
        // The guid arriving shows the message has been handled, so the checks on the dropped key
        // are not made before processing.
        waitFor("the synced setting") { prefs.getString("settings_guid", null) == "g1" }
        assertFalse(prefs.contains("skudebug"))
        assertFalse(LicenseSettings.get(app).isProFlagSet)
    }
}
