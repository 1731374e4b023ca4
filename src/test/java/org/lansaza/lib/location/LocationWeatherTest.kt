/*
 * Points both weather providers at a local server on a free port, then updates a LocationData's
 * weather, round-trips it through JSON and checks what was kept. Updates are skipped while stored
 * data is fresh and comes from the provider the settings name, and are redone when the setting
 * names another. UpdateFlags reports whether anything changed. A location that was never set must
 * fail before any request is made.
 */
package org.lansaza.lib.location

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.weather.WeatherEndpoints
import org.lansaza.lib.weather.WeatherException
import org.lansaza.lib.weather.WeatherProviderOWMKeys
import org.lansaza.lib.weather.WeatherProviderYRNO
import org.lansaza.stubs.weather.WeatherStubServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A location's weather updated from the provider the settings choose (the local stand-in server),
 * stored as JSON and read back.
 */
@RunWith(RobolectricTestRunner::class)
class LocationWeatherTest {

    private lateinit var server: WeatherStubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, so the base URLs are taken from server.baseUrl
        // after start rather than fixed in advance.
        server = WeatherStubServer(0).apply { start() }
        WeatherEndpoints.setBaseUrl(context, WeatherEndpoints.OWM, server.baseUrl)
        WeatherEndpoints.setBaseUrl(context, WeatherProviderYRNO.YRNO, server.baseUrl)
        WeatherProviderOWMKeys.setKeys(context, "good-key")
    }

    @After
    fun tearDown() = server.stop()

    private fun source(name: String) =
        WeatherSettings.get(context).setSetting(WeatherSettings.WEATHER_PROVIDER_KEY, name)

    @Test
    fun weatherIsUpdatedStoredAndReadBack() {
        source("OWM")
        val location = LocationData(false).apply { setLocation(45.5, -73.6, "America/Toronto") }
        val flags = UpdateFlags()
        location.updateWeather(context, false, flags, 60)
        assertTrue(flags.hasFlags(UpdateFlags.WEATHER))

        val stored = LocationData.fromJson(location.toJson())!!
        // 30 C less 0.5 C per degree of latitude, as the server computes it
        assertEquals(7.3f, stored.weather.current!!.temperature, 0.01f)
        assertEquals("OWM", stored.weather.provider)
        assertEquals(14, stored.weather.dailyForecasts.size)
        assertEquals("America/Toronto", stored.timeZone.id)

        // Fresh data from the same provider is not asked for again
        server.requests.clear()
        val again = UpdateFlags()
        stored.updateWeather(context, false, again, 60)
        // again is reused below, so the WEATHER flag asserted later can only come from the
        // provider switch.
        assertTrue(again.isEmpty)
        assertTrue(server.requests.isEmpty())

        // Another provider in the settings makes the data stale
        source("YRNO")
        stored.updateWeather(context, false, again, 60)
        assertTrue(again.hasFlags(UpdateFlags.WEATHER))
        assertEquals("YRNO", stored.weather.provider)
        // The YRNO update yields 48 hourly forecasts, where the OWM update gave 14 daily ones; the
        // count shows which provider's response was parsed.
        assertEquals(48, stored.weather.hourlyForecasts.size)
    }

    @Test
    fun noLocationNoWeather() {
        try {
            // With no setLocation call, updateWeather must throw WeatherException before any
            // request reaches the server.
            LocationData(true).updateWeather(context, true, UpdateFlags(), 60)
            fail("expected WeatherException")
        } catch (e: WeatherException) {
            assertTrue(server.requests.isEmpty())
        }
    }
}
