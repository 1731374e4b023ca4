package org.lansaza.lib.render.flows.actions.defs

import org.lansaza.lib.R
import org.lansaza.lib.render.flows.RenderFlowContext
import org.lansaza.lib.render.flows.TaskContext
import org.lansaza.lib.render.flows.actions.ActionFunction
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.RenderFlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowActionSpec
import org.lansaza.lib.render.flows.params.FlowParams

/**
 * Writes a value (variables expanded, "$#last$" is the output of the action before) to a global
 * of the preset, and outputs it.
 */
object RenderFlowActionSetGlobal : RenderFlowActionDefinition {

    val globalParam = FlowParams.StringParam(
        id = "global",
        titleResId = R.string.flow_param_global,
        default = "",
    )

    val valueParam = FlowParams.StringParam(
        id = "value",
        titleResId = R.string.flow_param_value,
        default = "\$#last\$",
        allowsVariables = true,
    )

    override val spec = RenderFlowActionSpec(
        titleResId = R.string.flow_action_set_global,
        iconResId = R.drawable.ic_flow_set_global,
        outputType = RenderFlowActionOutput.TEXT,
        params = listOf(globalParam, valueParam),
    )

    override val action = ActionFunction { fc: RenderFlowContext, _ ->
        val global = globalParam.parse(fc.getDefaultValue(globalParam.id))
        if (global.isBlank()) {
            return@ActionFunction Result.failure(IllegalArgumentException("No global set"))
        }
        val value = fc.parseVariables(valueParam.parse(fc.getDefaultValue(valueParam.id)), false)
        val tc = fc as? TaskContext
            ?: return@ActionFunction Result.failure(IllegalStateException("No preset to write to"))
        tc.writeGlobal(global, value)
        fc.logger.info("Set $global = '$value'")
        Result.success(RenderFlowActionResult.Success(value))
    }
}
