/*
 * Keeps a module's flows as a JSON array in the PREF_FLOWS_LIST preference and mirrors it into two
 * in-memory maps: parsed flows and one controller per flow id. reloadFlows rebuilds those maps at
 * init when the preference exists, after saveFlow, and from onDataChanged for that key. Running a
 * flow takes two stages. onGlobalChanged and onUpdate queue a trigger check on a single-thread
 * update pool, and its resulting flow id is passed to triggerFlow. triggerFlow then queues the
 * controller's run on a throttled execution pool, which logs each outcome.
 */
package org.lansaza.lib.render

import android.annotation.SuppressLint
import androidx.annotation.CallSuper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.IOException
import kotlin.Result
import org.lansaza.lib.AppLog
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KContext
import org.lansaza.lib.AppSchedulers
import org.lansaza.lib.KFile
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.toSafeId
import org.lansaza.lib.render.flows.PersistentFlowStorage
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowController
import org.lansaza.lib.render.flows.RenderFlowStatus
import org.lansaza.lib.render.flows.actions.ActionValue
import org.lansaza.lib.taskqueue.TaskManager
import org.lansaza.lib.taskqueue.TaskRequest
import org.lansaza.lib.utils.JsonUtils

/**
 * The Disposables returned by the two observeResults().subscribe calls below are not kept, which
 * this suppression allows.
 */
@SuppressLint("CheckResult")
abstract class FlowsLayerModule(
    kContext: KContext?,
    parent: RenderModule?,
    settings: JsonObject?
) : GlobalsLayerModule(kContext, parent, settings), FlowsContext {

    companion object {
        const val PREF_FLOWS_LIST = "internal_flows"
    }

    /**
     * Controllers keyed by flow id. Null until the first reloadFlows, and rebuilt there only for
     * flows that are new or changed.
     */
    private var jobs: HashMap<String, RenderFlowController>? = null

    private var flows: HashMap<String, RenderFlow>? = null

    /**
     * Lazy, so the pool and its result subscription exist only after the first enqueue. Any
     * non-null result is forwarded to triggerFlow, which ignores ids it cannot find in jobs.
     */
    private val updateTaskManager: TaskManager<String> by lazy {
        TaskManager.getOrCreate<String>("flows_update_pool_${id}", AppSchedulers.singleThreadSchedulerInstance())
            .apply {
                // Each completed update task yields the id of the flow to trigger
                observeResults().subscribe { tr ->
                    val flowId = tr.result
                    if (flowId != null) {
                        triggerFlow(flowId)
                    }
                }
            }
    }

    private val executionTaskManager: TaskManager<Result<ActionValue<*>>> by lazy {
        TaskManager.getOrCreate<Result<ActionValue<*>>>("flows_job_pool_${id}", AppSchedulers.singleThreadSchedulerInstance())
            .apply {
                // Throttles the execution pool with setThrottle(1000).
                setThrottle(1000)
                observeResults().subscribe { tr ->
                    val result = tr.result
                    val error = tr.error
                    // Logs a successful Result, a failed Result, or an error raised by the task
                    // itself. If none of these holds, nothing is logged.
                    when {
                        result != null && result.isSuccess -> {
                            AppLog.info(
                                this@FlowsLayerModule.logTag(),
                                "Job ${tr.key} completed: ${result.toString()}"
                            )
                        }
                        result != null && result.isFailure -> {
                            AppLog.errorWithException(
                                this@FlowsLayerModule.logTag(),
                                "Job ${tr.key} failed",
                                result.exceptionOrNull()
                            )
                        }
                        error != null -> {
                            AppLog.errorWithException(
                                this@FlowsLayerModule.logTag(),
                                "Job ${tr.key} failed",
                                error
                            )
                        }
                    }
                }
            }
    }

    init {
        // Without the preference, both maps stay null and the getters return empty results.
        if (hasPreference(PREF_FLOWS_LIST)) {
            reloadFlows()
        }
    }

    @Synchronized
    private fun reloadFlows() {
        val flows = flows ?: HashMap<String, RenderFlow>().also { this.flows = it }
        val jobs = jobs ?: HashMap<String, RenderFlowController>().also { this.jobs = it }
        // Entries that throw while parsing are logged and skipped, and entries that parse to null
        // are dropped by mapNotNull.
        val loadedFlows = getJsonArray(PREF_FLOWS_LIST)
            .mapNotNull {
                try {
                    RenderFlow.fromString(JsonUtils.toJson(it))
                } catch (e: Exception) {
                    AppLog.errorWithException(logTag(), "Unable to unserialize flow: $it", e)
                    null
                }
            }

        // Update the flows list
        flows.keys.retainAll(loadedFlows.map { it.id })
        // Drops cached entries whose id is gone. A loaded flow that differs from the cached one
        // (by equality) replaces it and loses its controller. For example, with cache {A, B, C}
        // and preference {A, B'}: C is removed, B' replaces B and gets a new controller, and A
        // keeps its controller and state.
        jobs.keys.retainAll(loadedFlows.map { it.id })
        for (flow in loadedFlows.filter { it != flows[it.id] }) {
            flows[flow.id] = flow
            jobs.remove(flow.id)
        }

        // Create new controllers
        loadedFlows.map { flow ->
            RenderFlowController(
                this,
                this,
                flow,
                PersistentFlowStorage.create(logTag()),
                !getKContext().isPreviewMode,
                if (getKContext().isPreviewMode) AndroidSchedulers.mainThread() else AppSchedulers.mainScheduler()
            )
        }.filterNot { jobs.containsKey(it.flowId) }.forEach {
            // A controller is built for every loaded flow, but only ids without one are stored. In
            // preview mode the controller receives false and the Android main-thread scheduler. If
            // two entries share an id, the later one wins in both maps.
            jobs[it.flowId] = it
        }
    }

    override fun getFlow(id: String): RenderFlow? {
        return flows?.get(id)
    }

    override fun getFlowNames(): Map<String, String> {
        val flows = flows ?: return mapOf()
        return flows.values.associateBy({ it.id }, { it.name })
    }

    /**
     * Replaces the first stored entry with the same id. Returns false if the JSON does not parse
     * or no entry matches. It does not call reloadFlows itself.
     */
    override fun updateFlow(jsonData: String): Boolean {
        val newFlow = RenderFlow.fromString(jsonData) ?: return false
        val newFlowJson =
            JsonUtils.fromJson(jsonData, JsonObject::class.java) ?: return false
        val flows = getJsonArray(PREF_FLOWS_LIST)
        // Each stored entry is re-parsed just to compare its id.
        val index = flows.indexOfFirst { flowRaw ->
            RenderFlow.fromString(JsonUtils.toJson(flowRaw))?.id == newFlow.id
        }
        return if (index >= 0) {
            flows[index] = newFlowJson
            setValue(PREF_FLOWS_LIST, flows)
            true
        } else {
            false
        }
    }

    @Synchronized
    override fun getFlows(): Array<RenderFlow> {
        return flows?.values?.toTypedArray() ?: arrayOf()
    }

    @Throws(IOException::class)
    @Synchronized
    override fun saveFlow(flow: RenderFlow) {
        // If serialization yields null, nothing is appended, but reloadFlows still runs. The flow
        // is always appended without an id check.
        val flowJson = JsonUtils.fromJson(flow.toJson(), JsonObject::class.java)
        if (flowJson != null) {
            val flows = getJsonArray(PREF_FLOWS_LIST)
            flows.add(flowJson)
            setValue(PREF_FLOWS_LIST, flows)
        }
        reloadFlows()
    }

    override fun onDataChanged(preference: String): Boolean {
        if (PREF_FLOWS_LIST == preference) {
            reloadFlows()
            return false
        } else {
            return super.onDataChanged(preference)
        }
    }

    @CallSuper
    override fun onFillUsedFlags(
        updateFlags: UpdateFlags,
        featureFlags: FeatureFlags,
        globals: MutableSet<String>
    ) {
        super.onFillUsedFlags(updateFlags, featureFlags, globals)
        // Each controller refreshes its tasks against the combined flags after the parent has
        // filled them.
        jobs?.values?.forEach { it.refreshTasks(updateFlags, featureFlags, globals) }
    }

    override fun onGetResources(resources: MutableList<KFile>, prepareForExport: Boolean) {
        super.onGetResources(resources, prepareForExport)
        // Flow paths are added only when not preparing an export.
        if (!prepareForExport) {
            flows?.values?.map { it.id }?.forEach {
                // A path relative to the space of the preset.
                resources.add(KFile.Builder().withPath("flows/$it").build())
            }
        }
    }

    override fun onGlobalChanged(name: String) {
        super.onGlobalChanged(name)
        // Only idle controllers that are ready for this single global get a check queued, keyed by
        // flow id. The task re-tests the trigger and yields the flow id or an empty string.
        jobs
            ?.values
            ?.filter { it.getStatus() == RenderFlowStatus.IDLE }
            ?.filter { it.checkReady(globals = setOf(name)) }
            ?.forEach {
                updateTaskManager.enqueue(
                    TaskRequest.Builder<String>(it.flowId) {
                        if (it.hasMatchingTrigger(globals = setOf(name))) {
                            it.flowId
                        } else {
                            ""
                        }
                    }.build()
                )
            }
    }

    override fun onUpdate(updatedFlags: UpdateFlags): Boolean {
        val ret = super.onUpdate(updatedFlags)
        // Basic updates never start flows.
        if (!updatedFlags.isBasic) {
            jobs
                ?.values
                ?.filter { it.getStatus() == RenderFlowStatus.IDLE }
                ?.filter { it.checkReady(updatedFlags) }
                ?.forEach {
                    updateTaskManager.enqueue(
                        TaskRequest.Builder<String>(it.flowId) {
                            if (it.hasMatchingTrigger(updatedFlags)) {
                                it.flowId
                            } else {
                                ""
                            }
                        }.build()
                    )
                }
        }
        return ret
    }

    override fun createFlow(): RenderFlow {
        // Starts from the flow count, or 1 when the map is null, and increments until the name is
        // unused. For example, with Flow001 and Flow002 present, index 2 collides and Flow003
        // results. The new flow is not saved here.
        var index = flows?.size ?: 1
        var name = "Flow%03d".format(index)
        while (flows?.any { it.value.name == name } == true) {
            index++
            name = "Flow%03d".format(index)
        }
        return RenderFlow.Builder(name).build()
    }

    override fun triggerFlow(flowId: String) {
        // The id is passed through toSafeId, and ids without a controller are ignored.
        val safeId = flowId.toSafeId() ?: return
        val flow = jobs?.get(safeId) ?: return

        executionTaskManager.enqueue(
            TaskRequest.Builder<Result<ActionValue<*>>>(flow.flowId) {
                AppLog.info(logTag(), "Job ${flow.flowId} queued")
                // Runs on the execution pool, and the returned Result is logged by that pool's
                // subscriber.
                flow.run()
            }
            .build()
        )
    }

    override fun upgrade(fromRelease: Int) {
        super.upgrade(fromRelease)
        // Remove all flows on this upgrade
        if (fromRelease < 13) {
            // Stored flows from releases below 13 are replaced with an empty array.
            setValue(PREF_FLOWS_LIST, JsonArray())
        }
    }

    @Synchronized
    override fun removeFlow(id: String): Boolean {
        // Removes the first entry matching the id and drops it from both maps right away, before
        // persisting the shortened array.
        val flows = getJsonArray(PREF_FLOWS_LIST)
        val index = flows.indexOfFirst { flowRaw ->
            RenderFlow.fromString(JsonUtils.toJson(flowRaw))?.id == id
        }

        return if (index >= 0) {
            flows.remove(index)
            this.flows?.remove(id)
            jobs?.remove(id)
            setValue(PREF_FLOWS_LIST, flows)
            true
        } else {
            false
        }
    }
}
