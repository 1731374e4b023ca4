package org.lansaza.lib.weather

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.stubs.weather.WeatherStubServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherProviderOWMTest {

    private lateinit var server: WeatherStubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = WeatherStubServer(0).apply { start() }
        WeatherEndpoints.setBaseUrl(context, WeatherEndpoints.OWM, server.baseUrl)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun request(lat: Double, lon: Double) =
        WeatherRequest(lat, lon, "en", "en-US", "Somewhere", "Region", "Country")

    @Test
    fun currentDailyAndHourlyWeatherComeFromTheServiceTheSettingNames() {
        WeatherProviderOWMKeys.setKeys(context, "good-key")
        val response = WeatherProviderOWM().getWeather(context, request(45.5, -73.6))

        // 30 C less 0.5 C per degree of latitude, as the server computes it
        assertEquals(7.3f, response.current.temperature, 0.01f)
        assertEquals(WeatherCode.CLEAR, response.current.code)
        // 40 + 73.6 % 50
        assertEquals(63, response.current.humidity)
        // Fractional m/s stay as they are: (45.5 + 73.6) % 20 = 19.1
        assertEquals(19.1f, response.current.windSpeed, 0.01f)
        assertEquals(14, response.dailyForecasts.size)
        assertEquals(40, response.hourlyForecasts.size)
        assertTrue(response.isValid)
        assertEquals("Stub 45.50,-73.60", response.stationId)
        // Hourly rain (1.5 mm every 12 h) is added to the later days' totals
        assertTrue(response.dailyForecasts.drop(1).any { it.precipitation > 0f })
        assertTrue(server.requests.all { it.contains("APPID=good-key") && it.contains("lat=45.5") })
    }

    @Test
    fun aRefusedKeyIsDroppedAndTheNextOneUsed() {
        WeatherProviderOWMKeys.setKeys(context, "revoked-1,good-2")
        WeatherProviderOWM().getWeather(context, request(10.0, 10.0))
        assertTrue(server.requests.first().contains("APPID=revoked-1"))
        // The refused key is not tried again in later updates
        server.requests.clear()
        WeatherProviderOWM().getWeather(context, request(10.0, 10.0))
        assertTrue(server.requests.none { it.contains("revoked-1") })
    }

    @Test
    fun withoutAWorkingKeyTheUpdateFails() {
        WeatherProviderOWMKeys.setKeys(context, "limited-1")
        try {
            WeatherProviderOWM().getWeather(context, request(10.0, 10.0))
            fail("expected WeatherException")
        } catch (e: WeatherException) {
            assertEquals("Unable to download weather data", e.message)
        }
    }
}
