package org.lansaza.config

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.provider.LocalConfigProvider
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsPersistTest {

    private val ctx: Context = RuntimeEnvironment.getApplication()

    /** A second instance, as after a restart (the factory keeps one per process). */
    private fun newLicenseSettings(): LicenseSettings =
        LicenseSettings::class.java.getDeclaredConstructor(Context::class.java)
            .apply { isAccessible = true }.newInstance(ctx)

    @Test
    fun aSettingWrittenIsReadBackByANewInstance() {
        newLicenseSettings().setProviderState("Store", "LICENSED")
        assertEquals("LICENSED", newLicenseSettings().getProviderState("store"))

        newLicenseSettings().setProFlag(true)
        assertTrue(newLicenseSettings().isProFlagSet)
        newLicenseSettings().setProFlag(false)
        assertFalse(newLicenseSettings().isProFlagSet)
    }

    @Test
    fun watchNodeInfoAndSpaceArePersisted() {
        val config = WatchConfig.get(ctx)
        config.currentSpaceId = 3
        config.setNodeInfo("n1", config.getNodeInfo("n1").copy(lastSync = 42L, networkAvailable = true))
        val info = config.getNodeInfo("n1")
        assertEquals(42L, info.lastSync)
        assertTrue(info.networkAvailable)
        // A watch with a network of its own counts as connected: the phone skips sending it data
        assertTrue(info.isConnected)
        assertEquals(3, config.currentSpaceId)
        assertTrue(config.hasSpaceId())
    }

    @Test
    fun syncedConfigValuesRoundTrip() {
        val settings = org.lansaza.config.provider.SettingsProvider.preferences(ctx)
        settings.edit().putString("kpi_multiplier", "1.5").putString("other", "x").commit()
        val json = LocalConfigProvider.readValues(ctx, setOf("kpi_multiplier", "settings_guid"))
        settings.edit().clear().commit()
        LocalConfigProvider.applyConfig(ctx, json, true)
        assertEquals("1.5", settings.getString("kpi_multiplier", null))
        assertFalse(settings.contains("other"))
        assertFalse(settings.contains("settings_guid"))
    }
}
