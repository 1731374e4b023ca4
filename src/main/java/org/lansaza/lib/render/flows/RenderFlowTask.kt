/*
 * Defines the shared shape of flow tasks, triggers and actions alike, each exposing an id, a type,
 * a definition and its stored parameter values. TaskBuilder collects parameters as string values
 * keyed by param id and stores only values that differ from the param's default. Subclasses turn
 * that state into a task in build. createTask maps a type name to a freshly built task with no
 * params.
 */
package org.lansaza.lib.render.flows

import org.apache.commons.lang3.RandomStringUtils
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.params.RenderFlowParam
import org.lansaza.lib.render.flows.params.RenderFlowParamValue
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType

interface RenderFlowTask {

    fun bindContext(fc: TaskContext)

    // Resolves the stored value of a param through its definition, null if the param is unknown
    fun resolveParam(
        paramId: String?,
        fc: TaskContext?,
    ) : String? {
        // A null paramId, or one the definition doesn't know, yields null; a known param with no
        // stored value is resolved from null.
        return paramId
            ?.let { getDefinition().findParam(it) }
            ?.let { param ->
                param.resolve(getParams()[paramId]?.value, fc)
            }
    }

    fun getParams() : Map<String, RenderFlowParamValue>

    fun getDefinition() : RenderFlowTaskDefinition

    fun getId(): String

    fun getType(): Enum<*>

    /**
     * The default id is T followed by seven random alphanumeric characters, for example T4kQ9xZa.
     */
    abstract class TaskBuilder<X> (
        private var id: String = "T${RandomStringUtils.randomAlphanumeric(7)}",
        private val params: HashMap<String, RenderFlowParamValue> = hashMapOf()
    ) {

        fun getId() = id

        fun getParams() : Map<String, RenderFlowParamValue> {
            // Returns a copy, so later builder calls don't change a map already handed out.
            return params.toMap()
        }

        fun setId(id: String): TaskBuilder<X> {
            this.id = id
            return this
        }

        fun <T> withParam(param: RenderFlowParam<T>, value: T): TaskBuilder<X> {
            // Setting a param back to its default removes it instead of storing it, so only
            // non-default values end up in the task.
            if (value == param.defaultValue) {
                params.remove(param.id)
            } else {
                params[param.id] = RenderFlowParamValue.of(param.format(value))
            }
            return this
        }

        fun withParamString(param: RenderFlowParam<*>, value: String): TaskBuilder<X> {
            // The string is parsed only to compare it with the default; the raw string, not a
            // reformatted one, is what gets stored.
            val parsedValue = param.parse(value)
            if (parsedValue == param.defaultValue) {
                params.remove(param.id)
            } else {
                params[param.id] = RenderFlowParamValue.of(value)
            }
            return this
        }

        // Each value is stored as given, including null, unless it parses to the param's default,
        // in which case the param is removed.
        @Suppress("UNCHECKED_CAST")
        fun withParams(params: Map<RenderFlowParam<*>, RenderFlowParamValue?>): TaskBuilder<X> {
            params.forEach { (param, value) ->
                val parsedValue: Any? = param.parse(value?.value)
                if (parsedValue == param.defaultValue) {
                    this.params.remove(param.id)
                } else {
                    (this.params as MutableMap<String, RenderFlowParamValue?>)[param.id] = value
                }
            }
            return this
        }

        internal abstract fun build(): X
    }

    companion object {

        // Builds a trigger or, failing that, an action whose type name matches ignoring case
        fun createTask(taskTypeString: String?): RenderFlowTask? {
            // Trigger types are checked before action types, so a name matching both yields a
            // trigger; if the trigger builder returns null, the action types are still tried.
            taskTypeString ?: return null

            RenderFlowTriggerType.values().firstOrNull {
                it.toString().equals(taskTypeString, ignoreCase = true)
            }?.let { triggerType ->
                RenderFlowTrigger.Builder(triggerType)
                    .build()
                    ?.let {
                        return it
                    }
            }

            RenderFlowActionType.values().firstOrNull {
                it.toString().equals(taskTypeString, ignoreCase = true)
            }?.let { actionType ->
                RenderFlowAction.Builder(actionType)
                    .build()
                    ?.let {
                        return it
                    }
            }

            // Reached when the name matches neither kind of type or the matching builders return
            // null.
            return null
        }
    }
}
