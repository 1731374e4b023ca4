package org.lansaza.lib.render.flows

import org.lansaza.lib.render.flows.params.FlowParam

/**
 * How the flow editor shows a kind of action.
 */
interface RenderFlowAction {
    val titleResId: Int
    val iconResId: Int
    val iconRotation: Float
    val allowsDuplicates: Boolean
    val params: List<FlowParam<*>>
}
