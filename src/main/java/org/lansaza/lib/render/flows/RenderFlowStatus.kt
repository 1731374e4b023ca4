package org.lansaza.lib.render.flows

/**
 * IDLE waits for a trigger, READY has a trigger that fired, RUNNING runs its actions.
 */
enum class RenderFlowStatus {
    IDLE,
    RUNNING,
    READY,
}
