/*
 * Changes settings through the real dialogs and checks their readers. Rows are located once the
 * list's adapter reports items; a row is clicked to open its choice dialog, and an item of the
 * latest AlertDialog is clicked by index before draining the main looper. The watch face service
 * is started before the change so its renderer's delay can be watched as it updates. The theme
 * test opens a new launcher afterwards to read its night-mode configuration.
 */
package org.lansaza.app

import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.options.WatchSyncMode
import org.lansaza.lib.services.CoreService
import org.lansaza.waitFor
import org.lansaza.watch.KWatchFaceService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Settings changed on the settings screens reach what reads them: the running watch face, the
 * screens' theme; and the screens show what the readers answer.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsReachTheirReadersTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun bindCoreService() {
        val binder = Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CoreService::class.java), binder)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(activity: BaseSettingsActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.settings_list)!!
        // Rows are filled after setup, so this waits for any item; the layout then attaches them
        // as children.
        waitFor("the screen's rows") { list.adapter!!.itemCount > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Callers pass an enum ordinal or a fixed position as index, which relies on the dialog
     * listing its options in that order.
     */
    private fun choose(row: View, index: Int) {
        row.performClick()
        // getLatestDialog returns the most recently shown dialog; the row click must open an
        // AlertDialog or the cast throws.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(dialog.listView, index, index.toLong())
        idle()
    }

    @Test
    fun aRefreshRateChangeReachesTheRunningFaceAndTheSyncRowShowsWhatTheSyncReads() {
        val face = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        idle()
        val renderer = face.hostWatchFace.renderer
        assertEquals(RefreshRate.DEFAULT.watchInteractiveRefreshMillis, renderer.interactiveDrawModeUpdateDelayMillis)

        val screen = Robolectric.buildActivity(WatchSettingsActivity::class.java, Intent(app, WatchSettingsActivity::class.java)).setup().get()
        // Destructuring takes the first two rows: refresh rate, then watch sync.
        val (rate, sync) = rows(screen)
        // With no watch connected, the sync row shows the NO_CONNECTION label.
        assertEquals(WatchSyncMode.NO_CONNECTION.label(app), sync.text(R.id.settings_entry_value))

        choose(rate, RefreshRate.FAST.ordinal)
        // The same renderer object picks up the FAST delay without the service being rebuilt.
        assertEquals(RefreshRate.FAST.watchInteractiveRefreshMillis, renderer.interactiveDrawModeUpdateDelayMillis)
    }

    @Test
    fun theThemePickedAppliesToTheScreensAndNoScreenOffersAnUnreadSetting() {
        val general = Robolectric.buildActivity(GeneralSettingsActivity::class.java, Intent(app, GeneralSettingsActivity::class.java)).setup().get()
        choose(rows(general).first { it.text(R.id.settings_entry_title) == app.getString(R.string.settings_theme) }, 1) // DARK

        val launcher = Robolectric.buildActivity(AppSettingsActivity::class.java, Intent(app, AppSettingsActivity::class.java)).setup().get()
        // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits; YES means the dark theme
        // applies to a screen opened after the change.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, launcher.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // The Advanced screen's one setting is read only by the live wallpaper
        assertTrue(rows(launcher).none { it.text(R.id.settings_entry_title) == app.getString(R.string.settings_advanced) })
    }
}
