package org.lansaza.lib.render.flows.triggers

import org.lansaza.lib.R
import org.lansaza.lib.render.flows.params.FlowParams
import org.lansaza.lib.render.flows.params.RenderFlowParam

/**
 * The kinds of flow triggers: a global changing its value, or a formula becoming true.
 */
enum class RenderFlowTriggerType(val params: List<RenderFlowParam<*>>) {
    GLOBAL_CHANGE(listOf(TriggerParams.global)),
    FORMULA(listOf(TriggerParams.formula)),
}

object TriggerParams {
    val global = FlowParams.StringParam(
        id = "global",
        titleResId = R.string.flow_param_global,
        default = "",
    )

    val formula = FlowParams.StringParam(
        id = "formula",
        titleResId = R.string.flow_param_formula,
        default = "",
    )
}
