package org.lansaza.lib.render.flows.actions

import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDefinition
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDocument

/**
 * The kinds of flow actions, each with its definition.
 */
enum class RenderFlowActionType(val definition: RenderFlowActionDefinition) {
    FILE_PICKER(RenderFlowActionDocument),
}
