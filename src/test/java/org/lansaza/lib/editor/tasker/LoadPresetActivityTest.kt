/*
 * Checks that LoadPresetActivity does no editing of its own. On launch it starts a preset picker
 * for a result, and the picker's answer decides what it returns. The shadow captures the started
 * intent and feeds a result back through receiveResult. It then exposes the result code and intent
 * the activity set before finishing.
 */
package org.lansaza.lib.editor.tasker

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
class LoadPresetActivityTest {

    private fun start(): LoadPresetActivity {
        val intent = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClass(RuntimeEnvironment.getApplication(), LoadPresetActivity::class.java)
        return Robolectric.buildActivity(LoadPresetActivity::class.java, intent).setup().get()
    }

    @Test
    fun returnsThePickedPresetToTasker() {
        val activity = start()
        val shadow = shadowOf(activity)
        // nextStartedActivityForResult pops the intent launched during setup. receiveResult needs
        // that same intent to route the answer back to the matching request.
        val picker = shadow.nextStartedActivityForResult
        assertEquals("org.lansaza.APP_LOADER", picker.intent.action)

        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("kustom.extra.PRESET_URI", "kfile://org.lansaza.sdcard/watch/clock.kwch"))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val bundle = shadow.resultIntent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
        assertEquals("kfile://org.lansaza.sdcard/watch/clock.kwch", bundle.getString(TaskerExtras.EXTRA_PRESET))
        // The blurb quotes the file name without its directory or extension, so
        // ".../watch/clock.kwch" becomes 'clock'.
        assertEquals("Set: 'clock'", shadow.resultIntent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
    }

    @Test
    fun aCancelledPickClosesWithNoResult() {
        val activity = start()
        val shadow = shadowOf(activity)
        // A null data intent with RESULT_CANCELED must still finish the activity and leave no
        // result intent.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
        assertNull(shadow.resultIntent)
    }
}
