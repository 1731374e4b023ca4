package org.lansaza.lib.render.flows

import org.lansaza.lib.render.flows.actions.RenderFlowAction

/**
 * Told what a running flow does: the action it is at and its status, and its log lines.
 */
interface RenderFlowWatcher {
    fun notifyChange(key: String, action: RenderFlowAction, status: RenderFlowStatus)

    fun log(key: String, task: RenderFlowTask, logLevel: Int, message: String)
}
