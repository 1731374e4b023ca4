package org.lansaza.lib.render.flows.triggers

import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.RenderFlowTaskDefinition
import org.lansaza.lib.render.flows.TaskContext
import org.lansaza.lib.render.flows.params.RenderFlowParamValue

/**
 * One trigger of a flow. Its [evaluator] tells whether the flow should run now; a failure counts
 * as false. [RenderFlowTriggerType] has no kind yet, so no trigger can fire.
 */
class RenderFlowTrigger private constructor(
    private val type: RenderFlowTriggerType,
    private val id: String,
    private val params: Map<String, RenderFlowParamValue>,
) : RenderFlowTask {

    private val definition = RenderFlowTaskDefinition(type.params)

    val evaluator = Evaluator { _ ->
        Result.failure(IllegalStateException("No evaluation for trigger type $type"))
    }

    /** A trigger kind would tell the context what it depends on here. */
    override fun bindContext(fc: TaskContext) {
    }

    override fun getParams(): Map<String, RenderFlowParamValue> = params

    override fun getDefinition(): RenderFlowTaskDefinition = definition

    override fun getId(): String = id

    override fun getType(): RenderFlowTriggerType = type

    fun interface Evaluator {
        fun evaluate(tc: TaskContext): Result<Boolean>
    }

    class Builder(private val type: RenderFlowTriggerType) : RenderFlowTask.TaskBuilder<RenderFlowTrigger?>() {
        override fun build(): RenderFlowTrigger = RenderFlowTrigger(type, getId(), getParams())
    }
}
