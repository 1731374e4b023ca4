package org.lansaza.lib.render

import java.io.IOException
import org.lansaza.lib.render.flows.RenderFlow

/**
 * The flows of a preset, as the flow editor sees them.
 */
interface FlowsContext {
    fun getFlow(id: String): RenderFlow?

    /** Flow id to flow name. */
    fun getFlowNames(): Map<String, String>

    /** Replaces the stored flow with the id of the given JSON; false when none matches. */
    fun updateFlow(jsonData: String): Boolean

    fun getFlows(): Array<RenderFlow>

    @Throws(IOException::class)
    fun saveFlow(flow: RenderFlow)

    fun createFlow(): RenderFlow

    fun triggerFlow(flowId: String)

    fun removeFlow(id: String): Boolean
}
