/*
 * Robolectric test of ListPreference inside an editor section. Clicking the row shows a
 * MaterialDialog titled like the row and listing the label of each BackgroundType value. Picking
 * an item writes that value's name into the root module of the preset loaded in the editor
 * context, and the dialog closes. RootSection is an empty BasePrefFragment that serves as the
 * section the row belongs to.
 */
package org.lansaza.lib.editor.preference

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.lib.editor.EditorKContext
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.options.BackgroundType
import org.lansaza.lib.presetmanager.LoadPresetRequest
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetSource
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ListPreferenceDialogTest {

    /** A setting section of the editor root, as the editor's sections are. */
    class RootSection : BasePrefFragment()

    @Before
    fun freshManager() = PresetManager.clearInstances()

    @Test
    fun clickingTheRowShowsItsMaterialDialogListAndPickingAnItemStoresItsValue() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        /**
         * The theme is set before setup, so it is in place when the activity is created.
         */
        controller.get().setTheme(org.lansaza.watchface.R.style.AppTheme_Screens)
        val activity = controller.setup().get()
        val kContext = EditorKContext.getInstance(activity)
        /**
         * Loads into space 7 a preset given as inline JSON with SOLID as its background type, so a
         * change to IMAGE can be seen.
         */
        kContext.presetManager.enqueueRequest(LoadPresetRequest(SpaceId("watch", 7),
            PresetSource.TextSource("""{"preset_root":{"background_type":"SOLID"}}"""),
            kContextFactory = { kContext.wrap(it) }))
        /**
         * Loading runs asynchronously, so the test polls until the manager holds the preset.
         */
        waitFor("the preset") { kContext.presetManager.preset != null }

        val section = RootSection()
        /**
         * commitNow attaches the section at once, before the row is built on it.
         */
        activity.supportFragmentManager.beginTransaction().add(section, "root").commitNow()
        val row = ListPreference(section, "background_type").setEnumClass(BackgroundType::class.java)
        row.setTitle("Background")
        activity.setContentView(row)
        /**
         * Runs the work posted to the main looper before the row is clicked.
         */
        shadowOf(Looper.getMainLooper()).idle()

        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("Background", dialog.titleView.text.toString())
        /**
         * The dialog's items must equal the labels of every BackgroundType value, in declaration
         * order.
         */
        assertEquals(BackgroundType.values().map { it.label(activity) }, dialog.items!!.map { it.toString() })

        // The second item of the dialog's list is IMAGE
        val list = dialog.recyclerView
        /**
         * The list is measured and laid out by hand so that view holders exist to click. Before
         * layout, findViewHolderForAdapterPosition returns null.
         */
        list.measure(0, 0)
        list.layout(0, 0, 400, 800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        /**
         * A null module id selects the root module, whose background type now holds the picked
         * name.
         */
        assertEquals("IMAGE", kContext.getModule(null)!!.getString("background_type"))
        /**
         * Picking an item also dismisses the dialog.
         */
        assertFalse(dialog.isShowing)
    }
}
