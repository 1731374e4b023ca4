package org.lansaza.lib.parser.functions

import com.google.android.gms.wearable.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.watch.sync.WatchSyncData
import org.lansaza.watch.sync.WatchWearSyncService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

/**
 * wi, aq and li on the watch face read the location data the phone sends, and follow the next.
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
            val bytes = ByteArrayOutputStream().also { data.writeToStream(it) }.toByteArray()
            Robolectric.buildService(WatchWearSyncService::class.java).create().get().onMessageReceived(object : MessageEvent {
                override fun getRequestId() = 1
                override fun getPath() = data.path
                override fun getData() = bytes
                override fun getSourceNodeId() = "phone"
            })
        }
    }

    @Test
    fun weatherAirQualityAndLocationFollowThePhone() {
        val face = WatchFaceTexts("\$wi(cond)\$ \$wi(hum)\$% \$wi(tempu)\$", "\$aq(index)\$ \$aq(level)\$ \$aq(dominant)\$",
            "\$li(loc)\$ \$li(ccode)\$", "\$wi(wind)\$")
        // The face runs, then the phone sends its data
        face.texts()
        sendWeather(21.4f, 42)
        assertEquals(listOf("Cloudy 70% F", "42 GOOD pm25", "Milano IT", "err: Invalid weather parameter: wind"),
            face.texts { it[0] == "Cloudy 70% F" && it[1] == "42 GOOD pm25" && it[2] == "Milano IT" })
        sendWeather(5f, 160)
        assertEquals("160 UNHEALTHY pm25", face.texts { it[1] == "160 UNHEALTHY pm25" }[1])
    }
}
