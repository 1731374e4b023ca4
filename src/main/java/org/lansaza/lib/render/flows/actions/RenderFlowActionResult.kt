package org.lansaza.lib.render.flows.actions

/**
 * The result of an action function: a text it produced, or a failure that is not an exception
 * (nothing matched).
 */
sealed class RenderFlowActionResult {
    class Failure(val reason: String = "No result") : RenderFlowActionResult()

    data class Success(val text: String) : RenderFlowActionResult()
}
