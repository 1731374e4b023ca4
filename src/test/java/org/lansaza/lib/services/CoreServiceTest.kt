package org.lansaza.lib.services

import android.app.Application
import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.LocationOptions
import org.lansaza.lib.weather.WeatherEndpoints
import org.lansaza.lib.weather.WeatherProviderOWMKeys
import org.lansaza.stubs.weather.WeatherStubServer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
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

    @Test
    fun weatherUpdateOfAFixedPlaceIsKeptForItsSlot() {
        val app = RuntimeEnvironment.getApplication()
        val server = WeatherStubServer(0).apply { start() }
        try {
            WeatherEndpoints.setBaseUrl(app, WeatherEndpoints.OWM, server.baseUrl)
            WeatherEndpoints.setBaseUrl(app, WeatherEndpoints.WAQI, server.baseUrl)
            WeatherProviderOWMKeys.setKeys(app, "good-key")
            WeatherSettings.get(app).setSetting(WeatherSettings.getLocationKey(1),
                LocationOptions(false, 45.07, 7.69, "Turin", "Europe/Rome").toString())
            // An internet connection, which the update asks for
            val cm = app.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
            val service = Robolectric.buildService(CoreService::class.java).create().get()
            val core = ICoreService.Stub.asInterface(service.onBind(Intent()))

            assertEquals("Europe/Rome", core.getLocation(1).timeZone.id)
            // Without an address (this machine's geocoder finds none) the single-slot update
            // stops before the weather
            assertEquals("Geocoder returned an empty address for: 45.070000/7.690000", core.runWeatherUpdate(1))

            // The refresh of every slot, as a location round runs it, goes on past the address
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            core.enableLocationUpdates(false)
            for (i in 0 until 50) {
                if (core.getLocation(1).weather.isValid) break
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
            val turin = core.getLocation(1)
            // 30 C less 0.5 C per degree of latitude, as the server computes it
            assertEquals(7.5f, turin.weather.current!!.temperature, 0.1f)
            assertEquals(45.07, turin.latitude, 0.0001)
        } finally {
            server.stop()
        }
    }
}
