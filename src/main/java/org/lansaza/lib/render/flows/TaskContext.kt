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

    private var watchedGlobal: String? = null
    private var lastGlobalValue: Any? = null
    private var globalSeen = false
    private var formulaParser: ExpressionParser? = null
    private var formulaWasTrue = false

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
     * Writes a global of the preset on the globals scheduler. A test run only logs it.
     */
    fun writeGlobal(name: String, value: Any?) {
        if (isTestContext) {
            logger.info("Test run, $name not written")
            return
        }
        globalsWriteScheduler.scheduleDirect {
            globalsContext.setGlobalValue(name, value)
        }
    }

    // ----- triggers

    fun watchGlobal(name: String) {
        watchedGlobal = name.takeIf { it.isNotBlank() }
    }

    fun watchFormula(formula: String) {
        if (formula.isBlank()) {
            formulaParser = null
            return
        }
        val parser = formulaParser ?: ExpressionParser(kContext).also { formulaParser = it }
        if (parser.expression?.toString() != formula) {
            parser.setExpression(formula)
        }
    }

    /**
     * Called with the flags, features and globals the layer depends on; adds those of the task.
     */
    fun refresh(updateFlags: UpdateFlags, featureFlags: FeatureFlags, globals: MutableSet<String>) {
        val watched = watchedGlobal
        val parser = formulaParser
        when {
            watched != null -> {
                this.updateFlags = UpdateFlags()
                globals.add(watched.lowercase())
            }
            parser != null -> {
                val flags = UpdateFlags().add(parser.updateFlags)
                this.updateFlags = flags
                updateFlags.add(flags)
                featureFlags.add(parser.featureFlags)
                globals.addAll(parser.usedGlobals)
            }
            else -> this.updateFlags = null
        }
    }

    /** True when the trigger of this context depends on the given global. */
    fun matchesGlobal(name: String): Boolean {
        watchedGlobal?.let { return it.equals(name, ignoreCase = true) }
        return formulaParser?.usesGlobal(name) ?: false
    }

    /**
     * True when the global holds another value than at the last check. The first check only
     * records the value.
     */
    fun globalValueChanged(name: String): Boolean {
        if (name.isBlank()) return false
        val value = globalsContext.getValue(name)
        val changed = globalSeen && value != lastGlobalValue
        lastGlobalValue = value
        globalSeen = true
        return changed
    }

    /** True when the formula is true now and was not at the last check. */
    fun formulaTurnedTrue(formula: String): Boolean {
        watchFormula(formula)
        val result = formulaParser?.evaluate()?.trim() ?: return false
        val isTrue = result.equals("true", true) || (result.toDoubleOrNull()?.let { it != 0.0 } ?: false)
        val fired = isTrue && !formulaWasTrue
        formulaWasTrue = isTrue
        return fired
    }

    companion object {
        private val VARIABLE = Regex("\\$([#A-Za-z0-9_]+)\\$")

        private val variablesByFlow = ConcurrentHashMap<String, MutableMap<String, Any?>>()

        private fun flowVariables(flow: RenderFlow): MutableMap<String, Any?> =
            variablesByFlow.getOrPut(flow.key) { java.util.Collections.synchronizedMap(HashMap()) }
    }
}
