package org.lansaza.lib.weather

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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
class WeatherProviderWeatherComTest {

    @Test
    fun locationIdIsSearchedThenCurrentAndDailyWeatherRead() {
        val context = RuntimeEnvironment.getApplication()
        val server = WeatherStubServer(0).apply { start() }
        try {
            WeatherEndpoints.setBaseUrl(context, WeatherEndpoints.WEATHER_COM, server.baseUrl)
            val id = WeatherStubServer.weatherComId("Springfield")
            val response = WeatherProviderWeatherCom().getWeather(
                context, WeatherRequest(39.8, -89.6, "en", "en_US", "Springfield", "IL", "US"))
            assertEquals(id, response.locationId)
            assertEquals(WeatherStubServer.weatherComTemp(id).toFloat(), response.current.temperature, 0f)
            assertEquals(WeatherCode.FAIR, response.current.code)
            assertEquals(5, response.dailyForecasts.size)
            val first = response.dailyForecasts.first()
            assertTrue(first.maxTemp > first.minTemp)
            assertEquals("Partly Cloudy", first.condition)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPlaceWithoutNameFailsBeforeAnyRequest() {
        val context = RuntimeEnvironment.getApplication()
        try {
            WeatherProviderWeatherCom().getWeather(context, WeatherRequest(0.0, 0.0, "en", "en_US", "", "", ""))
            fail("expected WeatherException")
        } catch (e: WeatherException) {
            assertEquals("Location is empty, cannot search ID", e.message)
        }
    }
}
