package org.lansaza.lib.parser.functions

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.options.NotifyIcon
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Locale

/**
 * The notification icon's DATE and TEMPERATURE formulas, drawn by the watch face; the temperature
 * follows the weather the phone sends (in Fahrenheit: the test's locale is the US).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotifyIconFormulasTest {

    @Test
    fun dateAndTemperatureIcons() {
        val face = WatchFaceTexts(NotifyIcon.DATE.expression, NotifyIcon.TEMPERATURE.expression)
        // The face runs, then the phone sends its data
        face.texts()
        WeatherFunctionsTest.sendWeather(21.4f, 42)
        val now = DateTime.now()
        assertEquals(listOf(now.toString("dd") + "\n" + now.toString("EEE").uppercase(Locale.US), "71\u00b0"), face.texts { it[1] == "71\u00b0" })
        WeatherFunctionsTest.sendWeather(-3.6f, 160)
        assertEquals("26\u00b0", face.texts { it[1] == "26\u00b0" }[1])
    }
}
