package org.lansaza.lib.render.flows.actions

/**
 * What an action hands to the next one: nothing, a text, or a copy of what it received (CLONE
 * keeps the earlier output).
 */
enum class RenderFlowActionOutput {
    NONE,
    TEXT,
    CLONE,
}
