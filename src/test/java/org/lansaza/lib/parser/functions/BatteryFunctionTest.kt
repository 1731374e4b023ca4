/*
 * Sends battery-changed broadcasts to the running watch face. It then waits until the face's text
 * items show the level, power source, charging state, status and temperature.
 */
package org.lansaza.lib.parser.functions

import android.content.Intent
import android.os.BatteryManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * bi on the watch face follows the system battery broadcast: 75% on AC, then 20% unplugged.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BatteryFunctionTest {

    /**
     * Scale is fixed at 100, so the level is a percentage. Temperature is in tenths of a degree,
     * and tempc shows 312 as 31.
     */
    private fun battery(level: Int, plugged: Int, status: Int, temp: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
        .putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)

    @Test
    fun readsLevelSourceAndStatus() {
        val face = WatchFaceTexts("\$bi(level)\$% \$bi(source)\$ \$bi(charging)\$ \$bi(status)\$ \$bi(tempc)\$", "\$bi(cycles)\$")
        face.app.sendBroadcast(battery(75, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 312))
        // cycles is not a valid parameter, so the second item shows the error text.
        assertEquals(listOf("75% AC 1 CHARGING 31", "err: Invalid battery parameter: cycles"),
            face.texts { it[0] == "75% AC 1 CHARGING 31" })
        // Plugged 0 reads as BATTERY with charging 0, and 280 tenths reads as 28.
        face.app.sendBroadcast(battery(20, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 280))
        assertEquals("20% BATTERY 0 DISCHARGING 28", face.texts { it[0] == "20% BATTERY 0 DISCHARGING 28" }[0])
    }
}
