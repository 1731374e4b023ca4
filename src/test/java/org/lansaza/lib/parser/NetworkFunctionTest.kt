/*
 * Evaluates nc() through a preset context built from a minimal preset. Between calls on one
 * parser, the test changes the platform's airplane setting and the Wi-Fi shadow, and it resets
 * BrokerManager after each test.
 */
package org.lansaza.lib.parser

import android.app.Application
import android.net.wifi.WifiManager
import android.provider.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.lansaza.lib.brokers.BatteryBrokerTest
import org.lansaza.lib.brokers.BrokerManager
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/**
 * nc() reads airplane mode and the Wi-Fi state through the connectivity broker.
 */
@RunWith(RobolectricTestRunner::class)
// Driven alone: the app's start would run its own CoreService over the same brokers
@Config(application = Application::class)
class NetworkFunctionTest {

    @After
    fun reset() = BrokerManager.reset()

    @Test
    fun readsAirplaneModeAndWifi() {
        val app = RuntimeEnvironment.getApplication()
        BatteryBrokerTest.unbindableServices(app)
        val ctx = PresetContext.PresetContextBuilder(app)
            .withPresetJson("""{"preset_info": {"release": 13}, "preset_root": {"internal_type": "RootLayerModule"}}""")
            .build()
        val parser = ExpressionParser(ctx)
        // One parser is reused, and each call replaces its expression.
        fun nc(mode: String) = parser.setExpression("\$nc($mode)\$").evaluate()

        assertEquals("0", nc("airplane"))
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        // The mode name matches without regard to case, and the new setting is read with no
        // broadcast sent.
        assertEquals("1", nc("AIRPLANE"))

        val wifi = app.getSystemService(WifiManager::class.java)!!
        // With Wi-Fi off, nc(wifi) reads OFF. Turning Wi-Fi on and giving the shadow a connection
        // with an SSID yields ON and that SSID.
        wifi.isWifiEnabled = false
        assertEquals("OFF", nc("wifi"))
        wifi.isWifiEnabled = true
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("Home")
        info.networkId = 3
        shadowOf(wifi).setConnectionInfo(info)
        assertEquals("ON", nc("wifi"))
        assertEquals("Home", nc("ssid"))
        // An unknown mode gives error text.
        assertTrue(nc("nothing").startsWith("err:"))
    }
}
