/*
 * Holds a flow of triggers and actions and moves it to and from JSON. toJson writes each task as
 * its type, id and params, and fromString reads the same shape back. It rebuilds each task through
 * createTask and the trigger or action builder and drops tasks it cannot place. Equality and hash
 * codes compare the JSON text, so two flows match exactly when they serialize the same. Builder
 * makes new flows with a generated id.
 */
package org.lansaza.lib.render.flows

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.lansaza.lib.AppLog
import org.lansaza.lib.render.RenderModuleId
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.params.RenderFlowParamValue
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger

/**
 * A flow of a preset: a name, the triggers that start it and the actions it runs in order.
 * Stored as {"id", "name", "triggers": [task], "actions": [task]}, a task being
 * {"type", "id", "params": {id: value}}.
 */
class RenderFlow private constructor(
    val id: String,
    val name: String,
    val triggers: List<RenderFlowTrigger>,
    val actions: List<RenderFlowAction>,
) {
    /** The key the flow's state and variables are kept under. */
    val key: String
        get() = id

    /** Triggers first, then actions. */
    val tasks: List<RenderFlowTask>
        get() = triggers + actions

    fun toJson(): String = toJsonObject().toString()

    /**
     * Tasks keep their list order, with triggers in their own array written before actions.
     */
    private fun toJsonObject(): JsonObject = JsonObject().apply {
        addProperty(KEY_ID, id)
        addProperty(KEY_NAME, name)
        add(KEY_TRIGGERS, JsonArray().apply { triggers.forEach { add(taskToJson(it)) } })
        add(KEY_ACTIONS, JsonArray().apply { actions.forEach { add(taskToJson(it)) } })
    }

    /**
     * Serializes both flows on every call. Any difference in id, name, task order or a param value
     * makes them unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is RenderFlow && other.toJson() == toJson()

    override fun hashCode(): Int = toJson().hashCode()

    override fun toString(): String = "RenderFlow($id, $name)"

    class Builder(private val name: String) {
        /**
         * "F" plus the 16 hex digits from RenderModuleId.generate, 17 characters in all; setId
         * replaces it.
         */
        private var id: String = "F" + RenderModuleId.generate()
        private val triggers = mutableListOf<RenderFlowTrigger>()
        private val actions = mutableListOf<RenderFlowAction>()

        fun setId(id: String): Builder = apply { this.id = id }

        fun addTrigger(trigger: RenderFlowTrigger): Builder = apply { triggers.add(trigger) }

        fun addAction(action: RenderFlowAction): Builder = apply { actions.add(action) }

        /**
         * The lists are copied, so later add calls on the builder don't change a flow already
         * built.
         */
        fun build(): RenderFlow = RenderFlow(id, name, triggers.toList(), actions.toList())
    }

    companion object {
        private val TAG = AppLog.getTag(RenderFlow::class.java)
        private const val KEY_ID = "id"
        private const val KEY_NAME = "name"
        private const val KEY_TRIGGERS = "triggers"
        private const val KEY_ACTIONS = "actions"
        private const val KEY_TYPE = "type"
        private const val KEY_PARAMS = "params"

        private fun taskToJson(task: RenderFlowTask): JsonObject = JsonObject().apply {
            addProperty(KEY_TYPE, task.getType().name)
            addProperty(KEY_ID, task.getId())
            add(KEY_PARAMS, JsonObject().apply {
                // Params are written as flat id-to-value properties inside "params".
                task.getParams().forEach { (k, v) -> addProperty(k, v.value) }
            })
        }

        private fun taskFromJson(json: JsonElement): RenderFlowTask? {
            if (!json.isJsonObject) return null
            val obj = json.asJsonObject
            val type = obj.get(KEY_TYPE)?.takeIf { it.isJsonPrimitive }?.asString
            // createTask turns the stored type name into a task. An unknown or missing type logs a
            // warning, and the task is dropped.
            val task = RenderFlowTask.createTask(type) ?: run {
                AppLog.warn(TAG, "Unknown flow task: $type")
                return null
            }
            // Read before the builder is chosen. A task that is neither a trigger nor an action is
            // returned next, as createTask made it, without its stored id or params.
            val params = obj.get(KEY_PARAMS)?.takeIf { it.isJsonObject }?.asJsonObject
            // Rebuilt with its stored id and params.
            val builder = when (task) {
                is RenderFlowTrigger -> RenderFlowTrigger.Builder(task.getType())
                is RenderFlowAction -> RenderFlowAction.Builder(task.getType())
                else -> return task
            }
            // A stored id replaces the builder's own; without one, the builder's id stays.
            obj.get(KEY_ID)?.takeIf { it.isJsonPrimitive }?.let { builder.setId(it.asString) }
            // JSON null becomes a null value, and every other value is read as text.
            val values = params?.entrySet()?.associate { (k, v) ->
                k to RenderFlowParamValue.of(if (v.isJsonNull) null else v.asString)
            } ?: emptyMap()
            val definitionParams = task.getDefinition().params.associateBy { it.id }
            // Keeps only the params the task's definition declares, keyed by the definition's
            // param objects. For example, stored {"delay": "5", "old": "x"} keeps delay alone when
            // the definition has no "old".
            builder.withParams(values.mapNotNull { (k, v) -> definitionParams[k]?.let { it to v } }.toMap())
            return builder.build()
        }

        /** The flow stored in the given JSON, or null when it is not a flow. */
        @JvmStatic
        fun fromString(json: String?): RenderFlow? {
            // Null, blank, unparseable or non-object text gives null, and so does an object
            // without a primitive id.
            if (json.isNullOrBlank()) return null
            val element = try {
                JsonParser.parseString(json)
            } catch (e: RuntimeException) {
                return null
            }
            if (!element.isJsonObject) return null
            val obj = element.asJsonObject
            val id = obj.get(KEY_ID)?.takeIf { it.isJsonPrimitive }?.asString ?: return null
            // A missing name falls back to the id.
            val name = obj.get(KEY_NAME)?.takeIf { it.isJsonPrimitive }?.asString ?: id
            val triggers = obj.get(KEY_TRIGGERS)?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { taskFromJson(it) as? RenderFlowTrigger } ?: emptyList()
            val actions = obj.get(KEY_ACTIONS)?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { taskFromJson(it) as? RenderFlowAction } ?: emptyList()
            return RenderFlow(id, name, triggers, actions)
        }
    }
}
