package org.lansaza.lib.brokers

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.SBNService
import org.lansaza.lib.options.Progress
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The system battery broadcast reaches a battery progress through the preset's context and the
 * shared battery broker.
 */
@RunWith(RobolectricTestRunner::class)
class BatteryBrokerTest {

    @After
    fun reset() = BrokerManager.reset()

    companion object {
        /** The brokers' services are not running here: binding to them fails, as on a device where they are stopped. */
        fun unbindableServices(app: Application) {
            shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
            shadowOf(app).declareComponentUnbindable(ComponentName(app, SBNService::class.java))
        }
    }

    private fun battery(level: Int, scale: Int, plugged: Int, status: Int) =
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, scale)
            .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
            .putExtra(BatteryManager.EXTRA_STATUS, status)

    @Test
    fun batteryBroadcastDrivesTheBatteryProgress() {
        val app = RuntimeEnvironment.getApplication()
        unbindableServices(app)
        val ctx = PresetContext.PresetContextBuilder(app)
            .withPresetJson("""{"preset_info": {"release": 13}, "preset_root": {"internal_type": "RootLayerModule"}}""")
            .build()
        // No broadcast yet: the level is unknown and the progress empty
        assertEquals(0f, Progress.BATTERY.getFraction(ctx, 0f, 100f, 0f), 0.001f)

        // Level 3 of a scale of 4 is 75%
        app.sendBroadcast(battery(3, 4, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.75f, Progress.BATTERY.getFraction(ctx, 0f, 100f, 0f), 0.001f)
        val broker = ctx.getBroker(BrokerType.BATTERY) as BatteryBroker
        assertTrue(broker.isPlugged)
        assertEquals(BatteryStatus.CHARGING, broker.batteryStatus)

        app.sendBroadcast(battery(20, 100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.2f, Progress.BATTERY.getFraction(ctx, 0f, 100f, 0f), 0.001f)
        assertEquals(false, broker.isPlugged)
    }
}
