/*
 * Robolectric tests of the watch editor's sync menu item, all on space 3 of the watch variant.
 * With a paired watch, the item saves the space and the completed sync shows as a toast. With no
 * paired watch, it starts the pairing activity for a result instead. The item's icon has the width
 * of the toolbar's other icons and stands out against the primary color. open() builds and resumes
 * the editor, and syncItem() lets the editor fill a fresh menu and takes the sync item from it.
 */
package org.lansaza.lib.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MenuItem
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.PresetStore
import org.lansaza.lib.R
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.utils.IconUtils
import org.lansaza.lib.editor.watch.pairing.ui.WatchClientActivity
import org.lansaza.lib.presetmanager.PresetManager
import org.robolectric.Robolectric
import org.lansaza.waitFor
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WatchAdvancedEditorActivityTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val space = SpaceId(AppVariant.watch(), 3)

    @Before
    fun freshManager() = PresetManager.clearInstances()


    @Test
    fun syncMenuSavesTheWatchPresetAndSyncsItsSpace() {
        LocalConfigProvider.openOutputStream(ctx, "config", space.configName)!!.use {
            it.write("""{"preset_info": {"title": "mine"}, "preset_root": {"internal_type": "RootLayerModule"}}""".toByteArray())
        }
        // The file is dated 1000 ms, so the wait after syncing can tell a save by a later
        // modification time.
        File(ctx.filesDir, "config/${space.configName}").setLastModified(1000L)
        // A paired node makes the sync item save and sync rather than open pairing.
        WatchConfig.get(ctx).addPairedNode("watch-1", "Watch")
        val controller = open()
        val editor = controller.get()
        waitFor("the watch preset") { editor.getPreset() != null }
        // The title matches the preset written above, which shows the editor loaded that file and
        // not a default.
        assertEquals("mine", editor.getPreset()!!.info.title)

        // onOptionsItemSelected returns true only if the editor handled the sync item.
        assertTrue(editor.onOptionsItemSelected(syncItem(editor)))
        waitFor("the save") { PresetStore.get(ctx).getLastModified(space.getPresetId()) > 1000L }
        // The saved space reached the sync client, which sent it to the watch (the Wearable data
        // layer stand-in) and reports it to the editor's listener.
        val done = ctx.getString(R.string.notify_sync_completed_title)
        // The end of the sync is observed only through the latest toast's text equalling the
        // sync-completed title.
        waitFor("the sync") { ShadowToast.getTextOfLatestToast() == done }
        controller.pause().stop().destroy()
    }

    @Test
    fun withNoLinkedWatchTheSyncMenuOpensPairingFirst() {
        val controller = open()
        val editor = controller.get()
        assertTrue(editor.onOptionsItemSelected(syncItem(editor)))
        // Without a paired node, the next activity the editor started for a result is the pairing
        // screen.
        assertEquals(WatchClientActivity::class.java.name, shadowOf(editor).nextStartedActivityForResult.intent.component?.className)
        controller.pause().stop().destroy()
    }

    /**
     * Native graphics mode makes drawing produce real pixels, which the test reads back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSyncButtonShowsOnTheDarkToolbarAtTheSizeOfItsOtherIcons() {
        val controller = open()
        val editor = controller.get()
        val icon = syncItem(editor).icon!!
        // The width is compared with a pencil icon built by IconUtils for the same activity.
        assertEquals(IconUtils.createIcon(CommunityMaterial.Icon.cmd_pencil, editor).intrinsicWidth, icon.intrinsicWidth)
        val bar = getThemeColor(editor, R.attr.colorPrimary)
        val shown = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888).also {
            // Fills the bitmap with the toolbar color, then draws the icon over it at full size.
            // The center pixel read next is what shows on the bar.
            Canvas(it).drawColor(bar)
            icon.setBounds(0, 0, it.width, it.height)
            icon.draw(Canvas(it))
        }.let { it.getPixel(it.width / 2, it.height / 2) }
        // Luminance runs from 0 to 1. For example, a white glyph at 1.0 over a bar at 0.2 gives a
        // gap of 0.8, which passes the 0.4 threshold.
        assertTrue(Color.luminance(shown) - Color.luminance(bar) > 0.4f)
        controller.pause().stop().destroy()
    }

    private fun open() = Robolectric.buildActivity(
        WatchAdvancedEditorActivity::class.java,
        Intent(ctx, WatchAdvancedEditorActivity::class.java).putExtra(SpaceId.EXTRA_SPACE_ID, space.key)
    ).setup()

    private fun syncItem(editor: WatchAdvancedEditorActivity): MenuItem {
        // A new menu is built on each call, so it holds only the items the editor adds in
        // onCreateOptionsMenu.
        val menu = RoboMenu(ctx)
        editor.onCreateOptionsMenu(menu)
        // The non-null assertion fails the test if the editor added no sync item.
        return menu.findItem(R.id.menu_watch_sync)!!
    }
}
