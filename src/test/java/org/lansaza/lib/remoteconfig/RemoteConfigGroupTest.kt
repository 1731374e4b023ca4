/*
 * Points the OWM or WAQI endpoint at a local stub server and writes a value straight into the
 * XmlRemoteConfig source the app loaded. Each test then runs a location's weather or air-quality
 * update and checks that the value reached the outgoing requests or the parsed result. The stub is
 * stopped in finally, so a failing assertion leaves no server running.
 */
package org.lansaza.lib.remoteconfig

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.KContext
import org.lansaza.lib.TestKContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.aqi.AqProviderWaqi
import org.lansaza.lib.parser.ExpressionParser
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
            // The next line casts the loaded source to XmlRemoteConfig and writes the key under
            // GROUP_ID, the group that WeatherProviderOWMKeys reads.
            WeatherEndpoints.setBaseUrl(app, WeatherEndpoints.OWM, server.baseUrl)
            (RemoteConfigManager.source as XmlRemoteConfig).values[WeatherProviderOWMKeys.GROUP_ID] = "remote-key"

            // A place with coordinates and a time zone, so the update has something to ask for.
            val location = LocationData(false).apply { setLocation(45.5, -73.6, "America/Toronto") }
            val flags = UpdateFlags()
            // The update has finished when this returns, since flags and recorded requests are
            // checked right after with no wait.
            location.updateWeather(app, false, flags, 60)

            assertTrue(flags.hasFlags(UpdateFlags.WEATHER))
            assertTrue(server.requests.isNotEmpty())
            // Every request, not just one, must carry the remote key as APPID.
            assertTrue(server.requests.all { it.contains("APPID=remote-key") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aWaqiTokenInTheRemoteConfigSourceBringsTheStandInsIndexToAq() {
        val app = RuntimeEnvironment.getApplication()
        val server = WeatherStubServer(0).apply { start() }
        try {
            // The next line writes the token under AqProviderWaqi.KEY_TOKEN in the same source.
            WeatherEndpoints.setBaseUrl(app, WeatherEndpoints.WAQI, server.baseUrl)
            (RemoteConfigManager.source as XmlRemoteConfig).values[AqProviderWaqi.KEY_TOKEN] = "remote-token"

            val location = LocationData(false).apply { setLocation(45.5, -73.6, "America/Toronto") }
            location.updateAirQuality(app, false, UpdateFlags(), 60)

            // Delegates everything to TestKContext except getLocation, so the $aq(index)$
            // expression reads this location's air quality.
            val kContext = object : KContext by TestKContext(app) { override fun getLocation() = location }
            // (45.5 * 3 + 73.6) % 300, as the stand-in computes it
            assertEquals("210", ExpressionParser(kContext).setExpression("\$aq(index)\$").evaluate().toString())
        } finally {
            server.stop()
        }
    }
}
