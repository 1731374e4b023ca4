/*
 * End-to-end Robolectric tests of the watch editor's settings sections, working on presets stored
 * in watch space 0. The first test opens the editor through the app's editor intent. It edits a
 * shape's type, a text's formula and filter, and a global's switch mode, toggles ambient preview
 * and saves. It then checks the stored JSON and the modules the watch face service loads from that
 * file. The second test edits an animation's speed and a touch action's link and saves, then
 * checks that the watch face opens the link on a tap and moves the shape once the global go is on.
 * Helpers store presets, walk and lay out the view tree, and read back the saved root.
 */
package org.lansaza.lib.editor.settings

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.AppResources
import org.lansaza.lib.KContext
import org.lansaza.lib.KustomApp
import org.lansaza.lib.PresetStore
import org.lansaza.lib.R
import org.lansaza.lib.editor.EditorKContext
import org.lansaza.lib.editor.WatchAdvancedEditorActivity
import org.lansaza.lib.editor.expression.EditorTextView
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.editor.preference.ItemPreference
import org.lansaza.lib.editor.preference.ListPreference
import org.lansaza.lib.editor.preference.PreferenceItemView
import org.lansaza.lib.editor.preview.PreviewToggleOption
import org.lansaza.lib.options.GlobalSwitchMode
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.render.LayerModule
import org.lansaza.watch.BaseRenderer
import org.lansaza.watch.KWatchFaceService
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorSectionsTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun freshManager() = PresetManager.clearInstances()


    /**
     * Runs every task posted to the main looper, so work started by a click finishes before the
     * next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun store(space: SpaceId, preset: String) {
        // Writes the preset JSON as the space's config and then dates the file 1000 ms, so a later
        // save shows as a newer modification time.
        LocalConfigProvider.openOutputStream(ctx, "config", space.configName)!!.use { it.write(preset.toByteArray()) }
        File(ctx.filesDir, "config/${space.configName}").setLastModified(1000L)
    }

    /**
     * Depth-first list of a view and all its descendants, each group ahead of its children.
     */
    private fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** Lays the editor out, as a frame does, and finds the row of a key in the open section. */
    private fun row(editor: WatchAdvancedEditorActivity, key: String): PreferenceItemView<*> {
        val root = editor.window.decorView
        // Measured and laid out at an exact 1080 × 4000 on each call, so rows added since the last
        // call are in the tree being searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        // first throws when no row has the key, which fails the test.
        return views(root).filterIsInstance<PreferenceItemView<*>>().first { it.key == key }
    }

    /**
     * Clicks the button in the section tabs whose text equals the given title.
     */
    private fun tab(editor: WatchAdvancedEditorActivity, title: String) =
        views(editor.findViewById<View>(R.id.section_tabs)!!).filterIsInstance<Button>().first { it.text == title }.performClick()

    /** The root of the preset stored in a space, null until it is written whole. */
    private fun savedRoot(file: File): JsonObject? = try {
        // Parsing fails while the file is empty or partly written, and the catch turns that into
        // null so the save wait keeps polling.
        JsonParser.parseString(file.readText()).asJsonObject.getAsJsonObject("preset_root")
    } catch (e: Exception) {
        null
    }

    /**
     * The most recent dialog shown, cast to MaterialDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    @Test
    fun theEditorOpenedByItsIntentEditsItemsGlobalsAndTheWatchFaceDrawsTheSavedPreset() {
        val space = SpaceId(AppVariant.watch(), 0)
        store(space, PRESET)
        // The intent the program builds to open the editor resolves to the watch editor
        val intent = KustomApp.createEditorIntent(ctx, KContext.KContextState())
        val resolved = ctx.packageManager.resolveActivity(intent, 0)!!
        assertEquals(WatchAdvancedEditorActivity::class.java.name, resolved.activityInfo.name)
        // The resolved class is set on the intent, so buildActivity gets an intent naming the
        // watch editor.
        intent.setClassName(ctx, resolved.activityInfo.name)
        val controller = Robolectric.buildActivity(WatchAdvancedEditorActivity::class.java, intent).setup()
        val editor = controller.get()
        // Waits until the preset has loaded and a fragment fills the settings container.
        waitFor("the preset") { editor.getPreset() != null && editor.supportFragmentManager.findFragmentById(R.id.settings) != null }
        assertTrue(editor.supportFragmentManager.findFragmentById(R.id.settings) is ModuleRListPrefFragment)
        val root = EditorKContext.getInstance(editor).getModule(null) as LayerModule
        // Destructuring takes the root's first two modules, the box shape and the label text, in
        // their stored order.
        val (shape, text) = root.modules

        // Into the shape: its sections, the shape's type picked from the list
        row(editor, shape.id).performClick()
        idle()
        // Clicking a module's row makes that module the editor's current one.
        assertEquals(shape.id, editor.moduleId)
        assertTrue(editor.supportFragmentManager.findFragmentById(R.id.settings) is ShapePrefFragment)
        (row(editor, "shape_type") as ListPreference).performClick()
        idle()
        val list = dialog().recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 400, 800)
        // CIRCLE is the second shape
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        // The picked type is written straight into the shape module.
        assertEquals("CIRCLE", shape.getString("shape_type"))

        // Back to the layer, into the text: the formula editor evaluates what is typed
        editor.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back leaves the shape, and a null module id means the root layer is open.
        assertEquals(null, editor.moduleId)
        row(editor, text.id).performClick()
        idle()
        row(editor, "text_expression").performClick()
        idle()
        val formulaDialog = dialog()
        val edit = (formulaDialog.findViewById(AppResources.IdRes.edit) as EditorTextView)
        val result = (formulaDialog.findViewById(R.id.formula_result) as TextView)
        val error = (formulaDialog.findViewById(AppResources.IdRes.edit_hint_bottom) as TextView)
        // round(11.6) gives 12 and pow(2, 10) gives 1024, so the result view shows the evaluated
        // text as it is typed.
        edit.setText("\$mu(round, 11.6)\$ of \$mu(pow, 2, 10)\$")
        assertEquals("12 of 1024", result.text.toString())
        edit.setText("\$mu(round, \$")
        // An unclosed call shows the bottom hint with a non-empty error.
        assertEquals(View.VISIBLE, error.visibility)
        assertTrue(error.text.isNotEmpty())
        edit.setText("\$mu(pow, 2, 10)\$ steps")
        // Once the formula is valid again, the error hint is either empty or hidden.
        assertTrue(error.text.isEmpty() || error.visibility == View.GONE)
        formulaDialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()
        // getString returns the evaluated text, while the saved JSON below keeps the formula under
        // internal_formulas.
        assertEquals("1024 steps", text.getString("text_expression"))
        // A text's filter is a set of choices
        row(editor, "text_filter").performClick()
        idle()
        val filterDialog = dialog()
        // Ticks the item at UP's ordinal before confirming, which the save check later expects as
        // the array ["UP"].
        filterDialog.recyclerView.findViewHolderForAdapterPosition(TextFilter.UP.ordinal)!!.itemView.performClick()
        filterDialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()

        // The root's globals: the switch mode of a global
        editor.onBackPressedDispatcher.onBackPressed()
        idle()
        // Opens the root's globals tab, found by its localized title.
        tab(editor, editor.getString(R.string.spec_section_globals))
        idle()
        (row(editor, "night") as ItemPreference).performClick()
        idle()
        val modeDialog = dialog()
        (modeDialog.findViewById(AppResources.IdRes.auto_spinner) as Spinner).setSelection(GlobalSwitchMode.MANUAL_TIMER.ordinal)
        (modeDialog.findViewById(AppResources.IdRes.auto_timer_value) as EditText).setText("30")
        // The spinner is set to MANUAL_TIMER by its ordinal and the timer to 30, and both are
        // expected under globals_list.night after the save.
        modeDialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()

        // Ambient in the preview: the preset is drawn as not interactive
        editor.findViewById<PreviewToggleOption>(R.id.toggle_ambient)!!.performClick()
        // The ambient toggle clears the INTERACTIVE render flag in the editor state.
        assertFalse(EditorKContext.getInstance(editor).getState().hasRenderFlag(KContext.RenderFlag.INTERACTIVE))

        // Saved, the stored preset holds the changes
        editor.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.action_save))
        // The space's config file, which the save rewrites.
        val file = File(ctx.filesDir, "config/${space.configName}")
        // The wait needs both a store time later than the 1000 ms set by store() and a file that
        // parses, so a half-written file is never checked.
        waitFor("the save") { PresetStore.get(ctx).getLastModified(space.getPresetId()) > 1000L && savedRoot(file) != null }
        val saved = savedRoot(file)!!
        val items = saved.getAsJsonArray("viewgroup_items")
        // Items are in stored order, with the shape at index 0 and the text at index 1.
        assertEquals("CIRCLE", items[0].asJsonObject["shape_type"].asString)
        assertEquals("\$mu(pow, 2, 10)\$ steps", items[1].asJsonObject.getAsJsonObject("internal_formulas")["text_expression"].asString)
        assertEquals("[\"UP\"]", items[1].asJsonObject["text_filter"].toString())
        val night = saved.getAsJsonObject("globals_list").getAsJsonObject("night")
        assertEquals("MANUAL_TIMER", night["mode"].asString)
        assertEquals(30, night["timer"].asInt)
        controller.pause().stop().destroy()

        // The watch face draws the saved preset
        WatchConfig.get(ctx).currentSpaceId = space.id
        // Creating the service makes it load the space that WatchConfig now marks as current.
        val service = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        // The manager under the default service tag; the test waits for its preset before drawing.
        val watch = PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag)
        waitFor("the watch face's preset") { watch.preset != null }
        // One frame is drawn before the loaded modules are read.
        service.drawFrame()
        val drawn = (watch.preset!!.rootModule as LayerModule).modules
        assertEquals("CIRCLE", drawn[0].getString("shape_type"))
        // The face sees the evaluated text of the saved formula, not the formula itself.
        assertEquals("1024 steps", drawn[1].getString("text_expression"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAnimationRowAndATouchRowEditTheirFieldsWhichTheWatchFaceUses() {
        val space = SpaceId(AppVariant.watch(), 0)
        // ENTRIES holds a red box, 10 wide and 40 high, centered on black, with an animation
        // triggered by the global go and a single-tap action that opens a link.
        store(space, ENTRIES)
        val controller = Robolectric.buildActivity(WatchAdvancedEditorActivity::class.java,
            Intent(ctx, WatchAdvancedEditorActivity::class.java).putExtra(SpaceId.EXTRA_SPACE_ID, space.key)).setup()
        val editor = controller.get()
        waitFor("the preset") { editor.getPreset() != null && editor.supportFragmentManager.findFragmentById(R.id.settings) != null }
        // Opens the root's first module, the box.
        row(editor, (EditorKContext.getInstance(editor).getModule(null) as LayerModule).modules[0].id).performClick()
        idle()
        // An animation's speed, then a touch action's address, each from its row
        tab(editor, editor.getString(R.string.spec_section_animations))
        // Rows of list entries are keyed by the field name and the entry's index, here the first
        // animation.
        row(editor, "internal_animations_0").performClick()
        idle()
        // A field the entry lacks shows the module's default
        assertTrue(views(row(editor, "amount")).any { it is TextView && it.text.toString() == "100" })
        row(editor, "speed").performClick()
        (dialog().customView as EditText).setText("50")
        // The speed of 50 typed into the dialog's text field is confirmed.
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        // Back returns to the animations list
        editor.onBackPressedDispatcher.onBackPressed()
        // Finding this row again checks that the animations list is back, since row() throws
        // otherwise.
        row(editor, "internal_animations_0")
        tab(editor, editor.getString(R.string.spec_section_touch))
        row(editor, "internal_events_0").performClick()
        idle()
        row(editor, "url").performClick()
        (dialog().findViewById(AppResources.IdRes.edit) as EditorTextView).setText("https://example.com/b")
        // Confirms the new address typed into the formula editor.
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        idle()
        editor.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.action_save))
        val file = File(ctx.filesDir, "config/${space.configName}")
        // The save counts as done once the saved root's text contains the new address.
        waitFor("the save") { savedRoot(file)?.toString()?.contains("example.com/b") == true }
        controller.pause().stop().destroy()

        // The watch face opens the new address and moves the box at half speed once "go" is on
        WatchConfig.get(ctx).currentSpaceId = space.id
        val face = Robolectric.buildService(KWatchFaceService::class.java).create().get()
        val watch = PresetManager.getOrCreate(ctx, PresetManager.defaultServiceTag)
        waitFor("the watch face's preset") { watch.preset != null }
        // The center of a drawn frame, where the centered box sits.
        val (cx, cy) = face.drawFrame().let { it.width / 2 to it.height / 2 }
        face.tap(cx, cy)
        // A tap at the center must start an activity whose intent-URI extra holds the new address.
        waitFor("the link") { shadowOf(ctx).nextStartedActivity?.getStringExtra("org.lansaza.lib.extra.INTENT_URI")?.contains("example.com/b") == true }
        (face.hostWatchFace.renderer as BaseRenderer).setGlobalValue("go", "1")
        // half is half the state's translate range, converted to an Int pixel offset.
        val half = (watch.preset!!.rootModule!!.getKContext().getState().translateRange / 2).toInt()
        // Samples x at cx, cx + half and cx + 2 × half, and only the middle one may be red. For
        // example, with a range of 200 the box must sit at cx + 100, neither still at the center
        // nor at the far end.
        waitFor("the move") { face.drawFrame().let { f -> listOf(0, half, 2 * half).map { f.getPixel(cx + it, cy) == Color.RED } == listOf(false, true, false) } }
    }

    companion object {
        /**
         * Inside the raw string, ${'$'} writes a literal dollar sign, giving the formula
         * $mu(round, 1.2)$.
         */
        private val PRESET = """
            {"preset_info": {"title": "mine"},
             "preset_root": {"internal_type": "RootLayerModule",
               "globals_list": {"night": {"type": "SWITCH", "value": false, "title": "Night"}},
               "viewgroup_items": [
                 {"internal_type": "ShapeModule", "internal_title": "Box", "shape_type": "SQUARE"},
                 {"internal_type": "TextModule", "internal_title": "Label", "internal_formulas": {"text_expression": "${'$'}mu(round, 1.2)${'$'}"},
                  "internal_toggles": {"text_expression": 10}}]}}
        """.trimIndent()

        /**
         * The box is only 10 wide and painted red on black, so a single sampled pixel shows
         * whether the box is there.
         */
        private val ENTRIES = """
            {"preset_info": {"title": "mine", "release": 13},
             "preset_root": {"internal_type": "RootLayerModule", "background_color": "#FF000000",
               "globals_list": {"go": {"type": "SWITCH", "value": "0"}},
               "viewgroup_items": [{"internal_type": "ShapeModule", "internal_title": "Box", "shape_type": "RECT",
                 "position_anchor": "CENTER", "shape_width": 10, "shape_height": 40, "paint_color": "#FFFF0000",
                 "internal_animations": [{"type": "SWITCH", "trigger": "go", "action": "SCROLL", "duration": 1}],
                 "internal_events": [{"type": "SINGLE_TAP", "action": "OPEN_LINK", "url": "https://example.com/a"}]}]}}
        """.trimIndent()
    }
}
