/*
 * Drives a PresetManager through its request queue: load a preset from text, save it, load it back
 * from the stored config and draw it. Each request is enqueued and then awaited on managerState
 * until the expected state or ERROR. The assertEquals on the type tells which of the two ended the
 * wait. The second test builds a PresetContext directly and checks that the root reads its stored
 * style.
 */
package org.lansaza.lib.render

import android.graphics.Bitmap
import android.graphics.Color
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.lib.presetmanager.LoadPresetRequest
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetSource
import org.lansaza.lib.presetmanager.SavePresetRequest
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * A preset with a stack holding a shape, a progress bar and a series is loaded, saved through
 * PresetManager, loaded again from the stored config and drawn.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PresetRoundTripTest {

    /**
     * A black background holds a vertical stack at top left. The stack has a 40x40 red square, a
     * progress bar 40 wide and 10 high, fully green at level 100 of 0..100, and a text series.
     */
    private val presetJson = """
        {"preset_info": {"title": "Round trip", "release": 13},
         "preset_root": {
           "internal_type": "RootLayerModule",
           "background_color": "#FF000000",
           "viewgroup_items": [
             {"internal_type": "StackLayerModule", "config_stacking": "VERTICAL_LEFT",
              "position_anchor": "TOPLEFT",
              "viewgroup_items": [
                {"internal_type": "ShapeModule", "shape_type": "SQUARE",
                 "shape_width": 40, "shape_height": 40, "paint_color": "#FFFF0000"},
                {"internal_type": "ProgressModule", "progress_progress": "CUSTOM",
                 "progress_min": 0, "progress_max": 100, "progress_level": 100,
                 "style_size": 40, "style_height": 10, "color_fgcolor": "#FF00FF00"},
                {"internal_type": "SeriesModule", "series_series": "H12",
                 "style_size": 100, "style_tsize": 8}
              ]}
           ]}}
    """.trimIndent()

    /**
     * Blocks until the first state of the given type or ERROR, failing by timeout after 10 s, and
     * returns that state so the caller can see which one it was.
     */
    private fun PresetManager.await(type: PresetManagerStateType) = runBlocking {
        withTimeout(10_000) { managerState.first { it.type == type || it.type == PresetManagerStateType.ERROR } }
    }

    @Test
    fun savedPresetLoadsAgainAndDrawsItsShapes() {
        val ctx = RuntimeEnvironment.getApplication()
        val space = SpaceId("watch", 1)
        val manager = PresetManager.getOrCreate(ctx, PresetManager.Companion.PresetManagerTag("test_round_trip"))
        // Every load in this test asks for a 200x200 screen.
        val size: org.lansaza.lib.KContext.KContextState.Builder.() -> Unit = { setScreenSize(200, 200) }

        manager.enqueueRequest(LoadPresetRequest(space, PresetSource.TextSource(presetJson), size))
        assertEquals(PresetManagerStateType.PRESET_CHANGED, manager.await(PresetManagerStateType.PRESET_CHANGED).type)
        manager.enqueueRequest(SavePresetRequest(space))
        // A save ends in READY rather than PRESET_CHANGED.
        assertEquals(PresetManagerStateType.READY, manager.await(PresetManagerStateType.READY).type)

        // The root holds exactly one module, the stack, whose id resolves through the manager
        // before the reload.
        val oldStack = manager.preset!!.rootModule.modules.single()
        assertEquals(oldStack, manager.getModule(oldStack.id))

        // Loaded again from the stored config, not from the text.
        manager.enqueueRequest(LoadPresetRequest(space, PresetSource.DefaultSource, size))
        assertEquals(PresetManagerStateType.PRESET_CHANGED, manager.await(PresetManagerStateType.PRESET_CHANGED).type)
        val root = assertNotNull(manager.preset).let { manager.preset!!.rootModule }
        assertEquals("Round trip", manager.preset!!.info.title)
        val stack = root.modules.single() as StackLayerModule
        // A save leaves the module ids out, so the modules get new ones; the old preset's
        // modules are no longer found by theirs
        assertNull(manager.getModule(oldStack.id))
        // Identity check: the manager hands back the very module of the reloaded preset for its
        // new id.
        assertTrue(manager.getModule(stack.id) === stack)
        assertEquals(listOf(ShapeModule::class, ProgressModule::class, SeriesModule::class),
            stack.modules.map { it::class })

        // Drawn at the screen size of the load. Point (20,20) lies inside the 40x40 square. Point
        // (20,45) is 5 px into the 10 px bar that starts at y 40. Point (190,190) is outside every
        // item, so it shows the black background.
        val bitmap: Bitmap = root.createBitmap(200f, 200f)
        // The square sits at the top left, the progress bar below it, full.
        assertEquals(Color.RED, bitmap.getPixel(20, 20))
        assertEquals(Color.GREEN, bitmap.getPixel(20, 45))
        assertEquals(Color.BLACK, bitmap.getPixel(190, 190))
    }

    @Test
    fun storedStyleOfTheRootIsRead() {
        val ctx = org.lansaza.lib.PresetContext.PresetContextBuilder(RuntimeEnvironment.getApplication())
            .withPresetJson("""{"preset_info": {"release": 13},
                "preset_root": {"internal_type": "RootLayerModule", "internal_style": "KOMPONENT"}}""")
            .build()
        // internal_style KOMPONENT is read back as PresetStyle.KOMPONENT.
        assertEquals(PresetStyle.KOMPONENT, (ctx.getModule(null) as RootLayerModule).presetStyle)
    }
}
