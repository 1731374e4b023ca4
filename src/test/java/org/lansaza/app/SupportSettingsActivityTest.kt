/*
 * Opens the support settings screen and lays out its list so rows exist as child views. It checks
 * the row count, then clicks the row titled with the changelog string and expects an APP_CHANGELOG
 * intent to be started.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportSettingsActivityTest {

    @Test
    fun theChangelogEntryOpensTheChangelog() {
        val ctx = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            SupportSettingsActivity::class.java, Intent(ctx, SupportSettingsActivity::class.java)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.settings_list)!!
        // A 4000-pixel-tall layout attaches rows further down, so the changelog row can be found
        // as a child.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals(7, list.adapter!!.itemCount)
        val changelog = (0 until list.childCount).map { list.getChildAt(it) }.first {
            // The !! fails if any row checked before the match lacks a title view.
            it.findViewById<TextView>(R.id.settings_entry_title)!!.text == ctx.getString(R.string.dialog_changelog_title)
        }
        changelog.performClick()

        assertEquals("org.lansaza.APP_CHANGELOG", shadowOf(activity).nextStartedActivity.action)
    }
}
