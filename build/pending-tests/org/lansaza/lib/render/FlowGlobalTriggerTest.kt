package org.lansaza.lib.render

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.PresetContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetGlobal
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.lansaza.lib.render.flows.triggers.TriggerParams
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A flow whose trigger is a global change runs its action: it copies a text into another global.
 */
@RunWith(RobolectricTestRunner::class)
class FlowGlobalTriggerTest {

    @Test
    fun globalChangeRunsTheFlowAction() {
        val json = """
            {"preset_info": {"release": 13},
             "preset_root": {"internal_type": "RootLayerModule",
               "globals_list": {"src": {"type": "TEXT", "value": "a"},
                                "dst": {"type": "TEXT", "value": ""}}}}
        """.trimIndent()
        val ctx = PresetContext.PresetContextBuilder(RuntimeEnvironment.getApplication())
            .withPresetJson(json).build()
        val root = ctx.getModule(null) as RootLayerModule
        root.update(UpdateFlags.ALL_FLAGS)

        val flow = RenderFlow.Builder("copy")
            .addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.GLOBAL_CHANGE)
                .withParam(TriggerParams.global, "src").build()!!)
            .addAction(RenderFlowAction.Builder(RenderFlowActionType.SET_GLOBAL)
                .withParam(RenderFlowActionSetGlobal.globalParam, "dst")
                .withParam(RenderFlowActionSetGlobal.valueParam, "done").build()!!)
            .build()
        root.saveFlow(flow)
        root.update(UpdateFlags.ALL_FLAGS)

        root.setGlobalValue("src", "b")
        // The trigger check, the run and the global write go through the flow task queues and
        // the main looper.
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("done", root.getRawValue("dst"))
    }
}
