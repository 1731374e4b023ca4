/*
 * Robolectric tests of the advanced editors over preset files in the app's config directory. A
 * space with no preset opens a fresh empty one and saves it, and the notification editor opens
 * from its intent, keeps its style and saves an edited value. The watch editor's mask toggle
 * changes the preview's mask field, and edits survive recreating the activity. Presets load and
 * save asynchronously, so each step waits on a condition before asserting, and the preset
 * manager's instances are cleared before each test.
 */
package org.lansaza.lib.editor

import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.KContext
import org.lansaza.lib.KustomApp
import org.lansaza.lib.PresetStore
import org.lansaza.lib.R
import org.lansaza.lib.editor.preview.PreviewToggleOption
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.presetmanager.PresetManager
import org.robolectric.Robolectric
import org.lansaza.waitFor
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorSlipsTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun freshManager() = PresetManager.clearInstances()


    private fun store(space: SpaceId, preset: String) {
        LocalConfigProvider.openOutputStream(ctx, "config", space.configName)!!.use { it.write(preset.toByteArray()) }
        // A fixed old modification time lets a later save be recognised by a lastModified greater
        // than 1000 ms.
        File(ctx.filesDir, "config/${space.configName}").setLastModified(1000L)
    }

    /** The root of the preset stored in a space, null until it is written whole. */
    private fun savedRoot(space: SpaceId): JsonObject? = try {
        JsonParser.parseString(File(ctx.filesDir, "config/${space.configName}").readText()).asJsonObject.getAsJsonObject("preset_root")
    } catch (e: Exception) {
        null
    }

    /**
     * The space's key goes in the extra the editor reads to pick its space; setup takes the
     * activity through create, start and resume.
     */
    private fun <T : AdvancedEditorActivity> open(clazz: Class<T>, space: SpaceId) =
        Robolectric.buildActivity(clazz, Intent(ctx, clazz).putExtra(SpaceId.EXTRA_SPACE_ID, space.key)).setup()

    @Test
    fun aSpaceWithNoPresetStartsFromAFreshOneAndSavesIt() {
        val used = SpaceId(AppVariant.watch(), 1)
        store(used, """{"preset_root": {"internal_type": "RootLayerModule", "viewgroup_items": [{"internal_type": "ShapeModule"}]}}""")
        val first = open(WatchAdvancedEditorActivity::class.java, used)
        waitFor("the first space's preset") { first.get().getPreset() != null }
        first.pause().stop().destroy()

        // Because a space holding a preset with one shape was opened first, an empty layer list
        // here shows the new space did not take that preset's layers.
        val fresh = SpaceId(AppVariant.watch(), 2)
        val second = open(WatchAdvancedEditorActivity::class.java, fresh)
        val editor = second.get()
        waitFor("a fresh preset") { (editor.getPreset()?.rootModule as? LayerModule)?.modules?.isEmpty() == true }
        editor.savePreset(false, AdvancedEditorActivity.TAG_SAVE)
        // The wait needs both a recorded modification time and a file that parses, since the file
        // can exist before it is written whole.
        waitFor("the save") { PresetStore.get(ctx).getLastModified(fresh.getPresetId()) > 0 && savedRoot(fresh) != null }
        // A saved root without the items array counts as zero items.
        assertEquals(0, savedRoot(fresh)!!.getAsJsonArray("viewgroup_items")?.size() ?: 0)
        second.pause().stop().destroy()
    }

    @Test
    fun theNotificationEditorKeepsItsStyleAndDrawsWithoutTheWatchMask() {
        val space = SpaceId(AppVariant.notification(), 1)
        store(space, """{"preset_root": {"internal_type": "RootLayerModule", "internal_style": "NOTIFICATION"}}""")
        // The notification editor is opened by its intent
        val intent = KustomApp.createEditorIntent(ctx, KContext.KContextState().apply { notificationId = 1 })
        assertEquals(NotificationAdvancedEditorActivity::class.java.name, ctx.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)

        val controller = open(NotificationAdvancedEditorActivity::class.java, space)
        val editor = controller.get()
        waitFor("the notification preset") { editor.getPreset() != null }
        // circleMask is read by reflection; false means the notification preview draws without the
        // round mask.
        assertFalse(ReflectionHelpers.getField<Boolean>(editor.findViewById<View>(R.id.preview), "circleMask"))
        editor.getPreset()!!.rootModule.setValue("notify_style", "FULL_SMALL")
        // Saving goes through the menu action, as a tap on it would, rather than through a direct
        // savePreset call.
        editor.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        // A time greater than 1000 means the file has been rewritten since store set its time.
        waitFor("the save") { PresetStore.get(ctx).getLastModified(space.getPresetId()) > 1000L && savedRoot(space) != null }
        assertEquals("FULL_SMALL", savedRoot(space)!!["notify_style"].asString)
        controller.pause().stop().destroy()
    }

    @Test
    fun theWatchMaskToggleStartsCheckedAndOneClickTakesTheMaskOff() {
        val controller = open(WatchAdvancedEditorActivity::class.java, SpaceId(AppVariant.watch(), 3))
        val editor = controller.get()
        val preview = editor.findViewById<View>(R.id.preview)
        val mask = editor.findViewById<PreviewToggleOption>(R.id.toggle_circle_mask)!!
        assertTrue(mask.isChecked)
        assertTrue(ReflectionHelpers.getField<Boolean>(preview, "circleMask"))
        mask.performClick()
        assertFalse(ReflectionHelpers.getField<Boolean>(preview, "circleMask"))
        controller.pause().stop().destroy()
    }

    @Test
    fun aTurnedEditorKeepsTheEditsItHolds() {
        val space = SpaceId(AppVariant.watch(), 4)
        store(space, """{"preset_root": {"internal_type": "RootLayerModule", "viewgroup_items": [{"internal_type": "ShapeModule"}]}}""")
        val controller = open(WatchAdvancedEditorActivity::class.java, space)
        // The editor shows the stored preset before it is edited
        waitFor("the stored preset shown") {
            controller.get().intent.getBooleanExtra(AdvancedEditorActivity.EXTRA_PRESET_LOADED, false)
        }
        controller.get().getPreset()!!.rootModule.setValue("background_color", "#FF112233")
        // recreate destroys and rebuilds the activity as a configuration change does; the save
        // that follows must still hold the colour set before it.
        controller.recreate()
        controller.get().savePreset(false, AdvancedEditorActivity.TAG_SAVE)
        // Waits on the file's own timestamp rather than on the preset store's record.
        waitFor("the save") { File(ctx.filesDir, "config/${space.configName}").lastModified() > 1000L && savedRoot(space) != null }
        assertEquals("#FF112233", savedRoot(space)!!.get("background_color")?.asString)
        controller.pause().stop().destroy()
    }
}
