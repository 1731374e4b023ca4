/*
 * Runs a single-tap touch event with the TOGGLE_BT action against an empty root preset. It checks
 * that the event reports itself handled and starts the Bluetooth settings screen instead of
 * switching Bluetooth itself.
 */
package org.lansaza.lib.render

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.lansaza.lib.UpdateFlags
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TouchEventTest {

    @Test
    fun theBluetoothToggleOpensItsSettingsWhereAppsMayNotSwitchIt() {
        val app = RuntimeEnvironment.getApplication()
        val root = PresetContext.PresetContextBuilder(app)
            .withPresetJson("""{"preset_info": {"release": 13}, "preset_root": {"internal_type": "RootLayerModule"}}""")
            .build().getModule(null)!!
        val event = TouchEvent(root, """{"type": "SINGLE_TAP", "action": "KUSTOM_ACTION", "kustom_action": "TOGGLE_BT"}""")
        // execute returns true here, so the tap counts as handled.
        assertTrue(event.execute(UpdateFlags(), null, true))
        // The shadow application records started activities; the next one must carry the Bluetooth
        // settings action.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity?.action)
    }
}
