package org.lansaza.lib.render.flows

import android.content.Context
import io.reactivex.rxjava3.core.Scheduler
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ExpressionParser
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.flows.actions.ActionValue
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The context of one task of a flow: its params and variables, its log, its storage folder, what
 * it depends on (for triggers) and the preset it reads and writes globals of.
 */
class TaskContext(
    val flow: RenderFlow,
    val globalsContext: GlobalsContext,
    val kContext: KContext,
    val task: RenderFlowTask,
    val parser: ParserContext,
    private val globalsWriteScheduler: Scheduler,
    val storageDir: File,
    override val logger: TaskLogger,
    val isTestContext: Boolean = false,
) : RenderFlowContext {

    override val context: Context
        get() = kContext.androidContext

    override val variables: MutableMap<String, Any?> = java.util.Collections.synchronizedMap(HashMap())

    private val exported = mutableListOf<File>()

    /** Files of the storage folder that must be kept after the run. */
    val exportedFiles: List<File>
        get() = synchronized(exported) { exported.toList() }

    /** The updates a trigger waits for; null means it is evaluated on every check. */
    var updateFlags: UpdateFlags? = null
        private set


    /** Clears the param values read in an earlier run. */
    fun prepare() {
        variables.clear()
    }

    override fun getDefaultValue(paramId: String): String? = task.getParams()[paramId]?.value

    override fun parseVariables(text: String, evaluate: Boolean): String {
        val expanded = VARIABLE.replace(text) { match ->
            val name = match.groupValues[1]
            (flowVariables(flow)[name] ?: variables[name])?.toString() ?: ""
        }
        if (!evaluate) return expanded
        return ExpressionParser(kContext).apply { setExpression(expanded) }.evaluate() ?: ""
    }

    /** Sets a variable every task of the flow can read (as $name$). */
    fun setVariable(name: String, value: ActionValue<*>) {
        flowVariables(flow)[name] = value.value
    }

    fun getVariable(name: String): Any? = flowVariables(flow)[name]

    fun exportFile(file: File) {
        synchronized(exported) { exported.add(file) }
    }

    /**
     * Called with the flags, features and globals the layer depends on; adds those of the task.
     * No trigger kind records a dependency yet, so a trigger is evaluated on every check.
     */
    fun refresh(updateFlags: UpdateFlags, featureFlags: FeatureFlags, globals: MutableSet<String>) {
        this.updateFlags = null
    }

    /** True when the trigger of this context depends on the given global. */
    fun matchesGlobal(name: String): Boolean = false

    companion object {
        private val VARIABLE = Regex("\\$([#A-Za-z0-9_]+)\\$")

        private val variablesByFlow = ConcurrentHashMap<String, MutableMap<String, Any?>>()

        private fun flowVariables(flow: RenderFlow): MutableMap<String, Any?> =
            variablesByFlow.getOrPut(flow.key) { java.util.Collections.synchronizedMap(HashMap()) }
    }
}
