package org.lansaza.lib.render.flows.params

import org.lansaza.lib.render.flows.TaskContext

/**
 * A param of a flow task: its id and default, and how its value is written to and read from
 * text.
 */
interface RenderFlowParam<T> {
    val id: String
    val defaultValue: T

    fun format(value: T): String

    fun parse(value: String?): T

    /**
     * The text a task runs with: the stored value, or the default when none is stored. Params
     * that allow variables have them expanded through the task context.
     */
    fun resolve(stored: String?, tc: TaskContext?): String? {
        val text = stored ?: format(defaultValue)
        return if (allowsVariables && tc != null) tc.parseVariables(text, false) else text
    }

    val allowsVariables: Boolean
        get() = false
}
