package org.lansaza.lib.render.flows.actions.defs

import org.lansaza.lib.render.flows.actions.ActionFunction
import org.lansaza.lib.render.flows.actions.RenderFlowActionSpec

/**
 * A kind of action: how the editor shows it and what it does.
 */
interface RenderFlowActionDefinition {
    val spec: RenderFlowActionSpec
    val action: ActionFunction
}
