package org.lansaza.lib.remoteconfig

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.weather.WeatherEndpoints
import org.lansaza.lib.weather.WeatherProviderOWMKeys
import org.lansaza.stubs.weather.WeatherStubServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The OWM keys are a remote config group: a key in the source the app loaded at its start reaches
 * the provider's requests.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigGroupTest {

    @Test
    fun aKeyInTheRemoteConfigSourceReachesTheOwmRequests() {
        val app = RuntimeEnvironment.getApplication()
        val server = WeatherStubServer(0).apply { start() }
        try {
            WeatherEndpoints.setBaseUrl(app, WeatherEndpoints.OWM, server.baseUrl)
            (RemoteConfigManager.source as XmlRemoteConfig).values[WeatherProviderOWMKeys.GROUP_ID] = "remote-key"

            val location = LocationData(false).apply { setLocation(45.5, -73.6, "America/Toronto") }
            val flags = UpdateFlags()
            location.updateWeather(app, false, flags, 60)

            assertTrue(flags.hasFlags(UpdateFlags.WEATHER))
            assertTrue(server.requests.isNotEmpty())
            assertTrue(server.requests.all { it.contains("APPID=remote-key") })
        } finally {
            server.stop()
        }
    }
}
