package org.lansaza.lib.render.flows.triggers

import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.RenderFlowTaskDefinition
import org.lansaza.lib.render.flows.TaskContext
import org.lansaza.lib.render.flows.params.RenderFlowParamValue

/**
 * One trigger of a flow. Its [evaluator] tells whether the flow should run now: a global trigger
 * when its global holds a new value, a formula trigger when its formula turned true.
 */
class RenderFlowTrigger private constructor(
    private val type: RenderFlowTriggerType,
    private val id: String,
    private val params: Map<String, RenderFlowParamValue>,
) : RenderFlowTask {

    private val definition = RenderFlowTaskDefinition(type.params)

    val evaluator = Evaluator { tc ->
        runCatching {
            when (type) {
                RenderFlowTriggerType.GLOBAL_CHANGE -> tc.globalValueChanged(globalName())
                RenderFlowTriggerType.FORMULA -> tc.formulaTurnedTrue(formula())
            }
        }
    }

    fun globalName(): String = resolveParam(TriggerParams.global.id, null) ?: ""

    fun formula(): String = resolveParam(TriggerParams.formula.id, null) ?: ""

    /** Tells the context what this trigger depends on. */
    override fun bindContext(fc: TaskContext) {
        when (type) {
            RenderFlowTriggerType.GLOBAL_CHANGE -> fc.watchGlobal(globalName())
            RenderFlowTriggerType.FORMULA -> fc.watchFormula(formula())
        }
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
