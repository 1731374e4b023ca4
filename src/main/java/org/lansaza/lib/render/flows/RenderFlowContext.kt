package org.lansaza.lib.render.flows

import android.content.Context

/**
 * What an action function sees while it runs.
 */
interface RenderFlowContext {
    val context: Context
    val logger: TaskLogger

    /** Param values read so far, and variables the earlier actions set. */
    val variables: MutableMap<String, Any?>

    /** The stored text of a param of the running task, or null when it keeps its default. */
    fun getDefaultValue(paramId: String): String?

    /** Expands the variables ($name$) in a text, then its formulas when [evaluate] is set. */
    fun parseVariables(text: String, evaluate: Boolean): String
}
