package org.lansaza.lib.render.flows

import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.params.RenderFlowParam

/**
 * The params of a kind of task, and for actions what their output is and whether their failure
 * stops the flow.
 */
open class RenderFlowTaskDefinition(
    val params: List<RenderFlowParam<*>>,
    val output: RenderFlowActionOutput = RenderFlowActionOutput.NONE,
    val abortOnError: Boolean = true,
) {
    fun findParam(id: String): RenderFlowParam<*>? = params.firstOrNull { it.id == id }
}
