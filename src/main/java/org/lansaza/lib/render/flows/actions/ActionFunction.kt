package org.lansaza.lib.render.flows.actions

import org.lansaza.lib.render.flows.RenderFlowContext

/**
 * The work of an action: from its context and the output of the action before it, a result.
 */
fun interface ActionFunction {
    fun invoke(fc: RenderFlowContext, input: ActionValue<*>): Result<RenderFlowActionResult>
}
