package org.lansaza.lib.parser.functions

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.presetmanager.PresetManager
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The connectivity and system brokers' broadcasts reach the nc and si formulas on the watch face
 * without a forced refresh: airplane mode, dark mode after a configuration change, and a new alarm.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrokerFlagsTest {

    @Test
    fun airplaneAndDarkModeChangesReachTheFrame() {
        val face = WatchFaceTexts("\$nc(airplane)\$ \$si(darkmode)\$ \$si(alarmon)\$")
        assertEquals(listOf("0 0 0"), face.texts { it == listOf("0 0 0") })
        Settings.Global.putInt(face.app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        face.app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        assertEquals(listOf("1 0 0"), face.texts { it == listOf("1 0 0") })
        RuntimeEnvironment.setQualifiers("+night")
        face.app.sendBroadcast(Intent(Intent.ACTION_CONFIGURATION_CHANGED))
        assertEquals(listOf("1 1 0"), face.texts { it == listOf("1 1 0") })
        // An alarm set while the face shows (through the preset's own context, as Robolectric keeps
        // alarms per AlarmManager instance), then the platform's next-alarm broadcast
        val presetContext = PresetManager.getOrCreate(face.app, PresetManager.defaultServiceTag).preset!!.rootModule.getKContext().androidContext
        presetContext.getSystemService(AlarmManager::class.java)!!.setAlarmClock(AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 3600_000L, null),
            PendingIntent.getBroadcast(face.app, 0, Intent("alarm"), PendingIntent.FLAG_IMMUTABLE))
        face.app.sendBroadcast(Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED))
        assertEquals(listOf("1 1 1"), face.texts { it == listOf("1 1 1") })
    }
}
