/*
 * Robolectric test that opens the widget settings screen and checks that its list holds two
 * entries, with the orientation entry first. It then clicks that entry to get a choice dialog,
 * picks the fourth value and reads the stored value back from the app's default shared
 * preferences. The main looper is idled after setup and after the pick, so posted work has run
 * before anything is read.
 */
package org.lansaza.app

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WidgetSettingsActivityTest {

    @Test
    fun picksAWidgetOrientationAndWritesIt() {
        val ctx = RuntimeEnvironment.getApplication()
        val intent = Intent(ctx, WidgetSettingsActivity::class.java)
        val activity = Robolectric.buildActivity(WidgetSettingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.settings_list)!!
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would return null without this pass; the 1080 by 1920 box gives it a
        // screen-sized area to lay its rows into.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals(
            ctx.getString(R.string.settings_widgetorientation),
            first.findViewById<TextView>(R.id.settings_entry_title)!!.text.toString()
        )

        // The entry has no click action of its own: it offers the enum's values
        first.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val landscape = 3 // DEFAULT, AUTO, PORTRAIT, LANDSCAPE
        // The dialog's list follows the order noted beside the index, so index 3 selects the
        // fourth value, and that value's name is what the preferences are later expected to hold.
        dialog.listView.performItemClick(dialog.listView, landscape, landscape.toLong())
        shadowOf(Looper.getMainLooper()).idle()

        // The file name is the package name plus "_preferences", which is the name Android gives
        // the default shared preferences, so this reads the store the settings screen writes to.
        val prefs = ctx.getSharedPreferences("${ctx.packageName}_preferences", Context.MODE_PRIVATE)
        assertEquals("LANDSCAPE", prefs.getString("settings_widgetorientation", null))
    }
}
