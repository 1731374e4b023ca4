package org.lansaza.lib.weather

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.stubs.weather.WeatherStubServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherProviderYRNOTest {

    @Test
    fun hourlySeriesIsGroupedIntoDays() {
        val context = RuntimeEnvironment.getApplication()
        val server = WeatherStubServer(0).apply { start() }
        try {
            WeatherEndpoints.setBaseUrl(context, WeatherProviderYRNO.YRNO, server.baseUrl)
            val response = WeatherProviderYRNO().getWeather(
                context, WeatherRequest(60.0, 10.0, "en", "en-US", "Oslo", "", "Norway"))
            assertEquals(48, response.hourlyForecasts.size)
            // 48 hours from now span two or three calendar days
            assertTrue(response.dailyForecasts.size in 2..3)
            val first = response.hourlyForecasts.first()
            // m/s become km/h: (60 + 10) % 20 = 10 m/s
            assertEquals(36f, first.windSpeed, 0.01f)
            response.dailyForecasts.forEach { assertTrue(it.maxTemp >= it.minTemp) }
        } finally {
            server.stop()
        }
    }
}
