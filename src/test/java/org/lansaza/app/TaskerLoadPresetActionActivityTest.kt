/*
 * Opens Tasker's edit-setting screen with the plugin EDIT_SETTING action and takes the loader
 * request it starts for a result. That request is answered directly with a made-up result, so the
 * loader itself never runs. The tests then read what the screen finished with: the preset inside
 * Tasker's bundle extra and the blurb, or a cancel with no data.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.tasker.TaskerExtras
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskerLoadPresetActionActivityTest {

    private fun start(): TaskerLoadPresetActionActivity {
        val intent = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClass(RuntimeEnvironment.getApplication(), TaskerLoadPresetActionActivity::class.java)
        return Robolectric.buildActivity(TaskerLoadPresetActionActivity::class.java, intent).setup().get()
    }

    @Test
    fun returnsThePickedPresetToTasker() {
        val activity = start()
        val shadow = shadowOf(activity)
        val loader = shadow.nextStartedActivityForResult
        // The screen asks for a preset at once by starting the loader action for a result.
        assertEquals(LoaderActivity.ACTION_LOADER, loader.intent.action)

        val picked = Intent().putExtra("kustom.extra.PRESET_URI", "kfile://org.lansaza.sdcard/watch/clock.kwch")
        shadow.receiveResult(loader.intent, Activity.RESULT_OK, picked)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val bundle = shadow.resultIntent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
        assertEquals("kfile://org.lansaza.sdcard/watch/clock.kwch", bundle.getString(TaskerExtras.EXTRA_PRESET))
        // The blurb quotes the last path segment of the preset URI: clock.kwch from
        // .../watch/clock.kwch.
        assertEquals("Set: 'clock.kwch'", shadow.resultIntent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
    }

    @Test
    fun aCancelledPickEndsWithNoPreset() {
        val activity = start()
        val shadow = shadowOf(activity)
        val loader = shadow.nextStartedActivityForResult
        shadow.receiveResult(loader.intent, Activity.RESULT_CANCELED, null)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
        // A cancelled pick finishes with no result intent at all.
        assertNull(shadow.resultIntent)
    }
}
