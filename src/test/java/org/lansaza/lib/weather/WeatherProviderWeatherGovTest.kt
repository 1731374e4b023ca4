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
class WeatherProviderWeatherGovTest {

    private lateinit var server: WeatherStubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = WeatherStubServer(0).apply { start() }
        WeatherEndpoints.setBaseUrl(context, WeatherEndpoints.WEATHER_GOV, server.baseUrl)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun usWeatherIsReadFromPointForecastAndGrid() {
        val response = WeatherProviderWeatherGov().getWeather(
            context, WeatherRequest(40.0, -100.0, "en", "en-US", "Town", "KS", "US"))
        // 30 - 40 * 0.5 = 10 C, sent as 50 F and read back in Celsius
        assertEquals(10f, response.current.temperature, 0.01f)
        assertEquals(WeatherCode.PARTLY_CLOUDY, response.current.code)
        // Humidity comes from the grid data of the present hour: 40 + 100 % 50
        assertEquals(40, response.current.humidity)
        assertEquals("STB/250,160", response.location)
    }

    @Test
    fun aPlaceOutsideTheUsFailsAsAWeatherError() {
        try {
            WeatherProviderWeatherGov().getWeather(
                context, WeatherRequest(48.8, 2.3, "fr", "fr-FR", "Paris", "", "France"))
            fail("expected WeatherException")
        } catch (e: WeatherException) {
            assertTrue(e.message!!.startsWith("Weather location not found, Weather.GOV supports U.S. only"))
        }
    }
}
