package org.lansaza.lib.render.flows.actions

import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.RenderFlowTaskDefinition
import org.lansaza.lib.render.flows.TaskContext
import org.lansaza.lib.render.flows.params.RenderFlowParamValue

/**
 * One action of a flow: its kind, id and stored params. Its [executor] runs the definition's
 * function; a [RenderFlowActionResult.Failure] counts as a failed action.
 */
class RenderFlowAction private constructor(
    private val type: RenderFlowActionType,
    private val id: String,
    private val params: Map<String, RenderFlowParamValue>,
) : RenderFlowTask {

    private val definition = RenderFlowTaskDefinition(
        params = type.definition.spec.params,
        output = type.definition.spec.outputType,
        abortOnError = type.definition.spec.abortFlowOnFailure,
    )

    val executor = Executor { tc, input ->
        type.definition.action.invoke(tc, input).mapCatching { result ->
            when (result) {
                is RenderFlowActionResult.Success -> ActionValueTypes.Text(result.text)
                is RenderFlowActionResult.Failure -> throw IllegalStateException(result.reason)
            }
        }
    }

    /** Actions keep no state of their own: what they need is in their context. */
    override fun bindContext(fc: TaskContext) {
    }

    override fun getParams(): Map<String, RenderFlowParamValue> = params

    override fun getDefinition(): RenderFlowTaskDefinition = definition

    override fun getId(): String = id

    override fun getType(): RenderFlowActionType = type

    fun interface Executor {
        fun execute(tc: TaskContext, input: ActionValue<*>): Result<ActionValue<*>>
    }

    class Builder(private val type: RenderFlowActionType) : RenderFlowTask.TaskBuilder<RenderFlowAction?>() {
        override fun build(): RenderFlowAction = RenderFlowAction(type, getId(), getParams())
    }
}
