package org.lansaza.lib.render.flows.triggers

import org.lansaza.lib.render.flows.params.RenderFlowParam

/**
 * The kinds of flow triggers, each with its params. No file of the tree names a kind yet, so
 * there is none: RenderFlowTask.createTask finds no trigger for a type name and tries the actions.
 */
enum class RenderFlowTriggerType(val params: List<RenderFlowParam<*>>) {
    ;
}
