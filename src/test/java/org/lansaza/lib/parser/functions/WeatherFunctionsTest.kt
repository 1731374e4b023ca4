package org.lansaza.lib.parser.functions

import com.google.android.gms.wearable.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WeatherSettings
import org.lansaza.lib.KPreferences
import org.lansaza.lib.options.LocationOptions
import org.lansaza.watch.sync.WatchSyncData
import org.lansaza.watch.sync.WatchWearSyncService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import org.lansaza.watch.sync.deliverToWatch

/**
 * wi, aq and li on the watch face read the location data the phone sends, and follow the next;
 * the drawn preset tells the services it needs weather. ai reads the astro data of a place.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherFunctionsTest {

    companion object {
        /** The phone sends the watch its location data with weather and air quality */
        fun sendWeather(temp: Float, aqi: Int) {
            val data = WatchSyncData.WeatherData("""{"type": true, "latitude": 45.46, "longitude": 9.19, "timestamp": 1,
                "address": {"country": "Italy", "country_code": "IT", "locality": "Milano"},
                "air_quality": {"valid": true, "aqi": $aqi, "station": "Milano Senato", "dominant": "pm25"},
                "weather": {"updated": 1000, "station": "LIML", "current": {"temp": $temp, "condition": "Cloudy", "humidity": 70}}}""")
            deliverToWatch(data)
        }
    }

    @Test
    fun weatherAirQualityAndLocationFollowThePhone() {
        val face = WatchFaceTexts("\$wi(cond)\$ \$wi(hum)\$% \$wi(tempu)\$", "\$aq(index)\$ \$aq(level)\$ \$aq(dominant)\$",
            "\$li(loc)\$ \$li(ccode)\$", "\$wi(wind)\$")
        // The face runs and tells the services what it needs, then the phone sends its data
        face.texts()
        val needs = KPreferences.getInstance(face.app).presetFlags
        assertTrue(needs.needsWeather() && needs.needsLocationData())
        sendWeather(21.4f, 42)
        assertEquals(listOf("Cloudy 70% F", "42 GOOD pm25", "Milano IT", "err: Invalid weather parameter: wind"),
            face.texts { it[0] == "Cloudy 70% F" && it[1] == "42 GOOD pm25" && it[2] == "Milano IT" })
        sendWeather(5f, 160)
        assertEquals("160 UNHEALTHY pm25", face.texts { it[1] == "160 UNHEALTHY pm25" }[1])
    }

    @Test
    fun sunriseOfTwoPlaces() {
        val settings = WeatherSettings.get(RuntimeEnvironment.getApplication())
        // Two fixed places (the first slot, the device's location, is the phone's in the other test)
        settings.setLocation(1, LocationOptions(false, -0.18, -78.47, "Quito", "America/Guayaquil").toString())
        settings.setLocation(2, LocationOptions(false, 1.35, 103.82, "Singapore", "Asia/Singapore").toString())
        val (quito, singapore) = WatchFaceTexts("\$df(HH:mm, ai(sunrise, 1))\$", "\$df(HH:mm, ai(sunrise, 2))\$").texts()
        // Near the equator the sun rises about six hours before solar noon all year, shown in the
        // place's zone: Quito's clock is 14 minutes ahead of its sun, Singapore's 65
        assertTrue(quito, quito in "05:50".."06:35")
        assertTrue(singapore, singapore in "06:40".."07:25")
    }
}
