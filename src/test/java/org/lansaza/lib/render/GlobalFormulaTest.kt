/*
 * Builds a preset whose only shape has its paint colour bound to the text global tint, then checks
 * the drawn ShapeLayer colour before and after the global changes. The toggle value 100 in
 * internal_toggles marks paint_color as bound, and internal_globals names the global it follows.
 */
package org.lansaza.lib.render

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.lansaza.lib.render.view.ShapeLayer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A shape colour bound to a global (toggle TOGGLE_GLOBAL, name in internal_globals, as
 * RenderModule reads it) follows the global when it changes.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalFormulaTest {

    @Test
    fun valueBoundToAGlobalFollowsIt() {
        val json = """
            {"preset_info": {"release": 13},
             "preset_root": {"internal_type": "RootLayerModule",
               "globals_list": {"tint": {"type": "TEXT", "value": "#FFFF0000"}},
               "viewgroup_items": [
                 {"internal_type": "ShapeModule", "internal_id": "s1",
                  "internal_toggles": {"paint_color": 100},
                  "internal_globals": {"paint_color": "tint"}}
               ]}}
        """.trimIndent()
        val ctx = PresetContext.PresetContextBuilder(RuntimeEnvironment.getApplication())
            .withPresetJson(json).build()
        val root = ctx.getModule(null) as RootLayerModule
        // A full update computes the bound colour from tint's first value #FFFF0000, which is red.
        root.update(org.lansaza.lib.UpdateFlags.ALL_FLAGS)
        val shape = root.findModule("s1") as ShapeModule
        assertEquals(Color.RED, (shape.view as ShapeLayer).color)

        // Setting the value is followed by an update with GLOBAL_FLAGS before the colour is
        // checked; #FF0000FF is blue.
        root.setGlobalValue("tint", "#FF0000FF")
        root.update(org.lansaza.lib.UpdateFlags.GLOBAL_FLAGS)
        assertEquals(Color.BLUE, (shape.view as ShapeLayer).color)
    }
}
