/*
 * Runs one render flow: checkReady lets its triggers decide whether the flow becomes READY, and
 * run then executes its actions in order, passing each successful output to the next. Every task
 * gets one TaskContext, created on first use and cached by task id. Each context shares the flow's
 * storage directory and one of two parsers: triggers use one and actions the other. Status and
 * current-action changes are pushed to the watcher, and after each run any file in the storage
 * directory that no context exports is deleted. checkReady and the RUNNING and IDLE status changes
 * in run and cleanup share a ReentrantLock, while run holds runLock's monitor for its whole
 * duration.
 */
package org.lansaza.lib.render.flows

import io.reactivex.rxjava3.core.Scheduler
import kotlinx.coroutines.sync.Mutex
import org.lansaza.lib.AppLog
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.flows.actions.ActionValue
import org.lansaza.lib.render.flows.actions.ActionValueTypes
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.storage.SpaceStore
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class RenderFlowController(
    private val kContext: KContext,
    private val globalsContext: GlobalsContext,
    private val flow: RenderFlow,
    private val watcher: RenderFlowWatcher,
    private val persistentFlowStorage: Boolean,
    private val globalsWriteScheduler: Scheduler,
    private val isTestContext: Boolean = false,
    private val isPreviewContext: Boolean = false,
) {

    val flowId: String
        get() = flow.id

    /**
     * With persistent storage the directory is <space root>/flows/<flow id>, using the default
     * space with index 0 when SpaceId.fromId returns null; otherwise it is <app cache>/flows/<flow
     * id>. Being lazy, the path is only computed when a task context or cleanup first needs it.
     */
    private val cacheFile: File by lazy {
        if (persistentFlowStorage) {
            val spaceId = SpaceId.fromId(kContext.state.spaceId)
            File(
                // The flow files go under "flows/", where the flow resources of the layer point.
                File(SpaceStore.forSpace(spaceId ?: SpaceId(BuildEnv.getDefaultSpaceName(), 0))
                    .rootDir(kContext.androidContext), "flows"),
                flow.id
            )
        } else {
            File(kContext.androidContext.cacheDir, "flows/${flow.id}")
        }
    }

    private val parser by lazy {
        ParserContext(kContext, UpdateFlags(), FeatureFlags(), HashSet())
    }

    // Triggers are evaluated with their own parser so they do not share state with actions
    private val triggerParser by lazy {
        ParserContext(kContext, UpdateFlags(), FeatureFlags(), HashSet())
    }


    /**
     * Assigning a non-null action reports it to the watcher together with the current status;
     * clearing it reports nothing.
     */
    private var currentAction: RenderFlowAction? = null
        set(value) {
            field = value
            if (value != null) {
                watcher.notifyChange(flow.key, value, status)
            }
        }

    /**
     * Status changes are reported only while an action is set, so the IDLE set in cleanup, which
     * clears the action first, is not reported.
     */
    private var status = RenderFlowStatus.IDLE
        set(value) {
            field = value
            currentAction?.let {
                watcher.notifyChange(flow.key, it, value)
            }
        }


    private val lock = ReentrantLock()

    /**
     * One context per task id, kept across runs so that cleanup can see every context's exported
     * files; tasks sharing an id share a context.
     */
    private val contextMap = ConcurrentHashMap<String, TaskContext>()

    private val contextLock = Mutex()

    private val runLock = Mutex()

    fun release() {
    }

    fun run(
        onTaskCompleted: (RenderFlowTask, Result<ActionValue<*>>) -> Unit = { task, result ->
            AppLog.debug(logTag(), "Task ${task.getId()} completed: $result")
        }
    ): Result<ActionValue<*>> {
        // Holding runLock's monitor keeps two run calls on this controller from interleaving their
        // actions.
        synchronized(runLock) {
            var lastResult: Result<ActionValue<*>> = Result.success(ActionValueTypes.Empty())
            // This is set while no action is assigned, so the watcher first hears of the run
            // through the currentAction setter, with status RUNNING.
            lock.withLock { status = RenderFlowStatus.RUNNING }
            // All actions share one parser, so it is reset once per run rather than once per
            // action.
            parser.reset()
            for (action in flow.actions) {
                currentAction = action
                val tc = getTaskContext(action)
                tc.prepare()
                // Each action receives the last successful output, or an empty value after a failure
                val result = action.executor.execute(
                    tc,
                    lastResult.getOrDefault(ActionValueTypes.Empty())
                )
                onTaskCompleted(action, result)
                // A failed action stops the flow only when its definition sets abortOnError;
                // otherwise the loop goes on and lastResult keeps the last successful value.
                if (result.isFailure && action.getDefinition().abortOnError) {
                    result.exceptionOrNull()?.let { e ->
                        tc.logger.error(
                            e.localizedMessage ?: result.exceptionOrNull()?.message ?: "Failed"
                        )
                    }
                    cleanup()
                    return result
                }
                // Actions whose output is CLONE leave lastResult and #last unchanged, so with
                // actions A (success), B (CLONE) and C, action C receives A's output.
                if (result.isSuccess && action.getDefinition().output != RenderFlowActionOutput.CLONE) {
                    lastResult = result
                    result.getOrNull()?.let {
                        tc.setVariable("#last", it)
                    }
                }
            }
            cleanup()
            // If no action succeeded with a non-CLONE output, this is still the initial success
            // holding an Empty value.
            return lastResult
        }
    }

    // Resets the state and removes task files that no task context exports
    private fun cleanup() {
        currentAction = null
        lock.withLock { status = RenderFlowStatus.IDLE }
        val exportedPaths = contextMap
            .values
            .flatMap { it.exportedFiles }
            .map { it.absolutePath }
            .toSet()
        // Only direct entries of the storage directory are checked; listFiles returns null when
        // the directory can't be listed, and then the loop is skipped.
        cacheFile.takeIf { it.exists() }?.listFiles()?.forEach { file ->
            if (!exportedPaths.contains(file.absolutePath)) {
                AppLog.debug(logTag(), "Deleting task file $file, not exported")
                file.delete()
            }
        }
    }

    /**
     * Triggers get triggerParser and every other task gets parser; the logger forwards each
     * message to the watcher with the flow key and the task.
     */
    fun getTaskContext(task: RenderFlowTask): TaskContext {
        synchronized(contextLock) {
            return contextMap.getOrPut(task.getId()) {
                TaskContext(
                    flow = flow,
                    globalsContext = globalsContext,
                    kContext = kContext,
                    task = task,
                    parser = if (task is RenderFlowTrigger) triggerParser else parser,
                    globalsWriteScheduler = globalsWriteScheduler,
                    storageDir = cacheFile,
                    logger = TaskLogger.create { logLevel, logMessage ->
                        watcher.log(flow.key, task, logLevel, logMessage)
                    },
                    isTestContext = isTestContext,
                )
            }
        }
    }

    /**
     * Creates any missing contexts, binds each task to its context and lets the context refresh
     * against the given flags and globals.
     */
    fun refreshTasks(updateFlags: UpdateFlags, featureFlags: FeatureFlags, globals: MutableSet<String>) {
        flow.tasks.forEach { task ->
            val tc = getTaskContext(task)
            task.bindContext(tc)
            tc.refresh(updateFlags, featureFlags, globals)
        }
    }

    fun checkReady(
        flags: UpdateFlags = UpdateFlags.ALL_FLAGS,
        globals: Set<String> = emptySet(),
    ): Boolean {
        var shouldRun = false
        lock.withLock {
            triggerParser.reset()

            // A running flow never reports ready, and a READY flow stays ready without
            // re-evaluating triggers until run moves it to RUNNING and then IDLE.
            if (status == RenderFlowStatus.RUNNING) {
                return false
            }
            if (status == RenderFlowStatus.READY) {
                return true
            }

            val triggersResult = flow
                .triggers

            triggersResult
                .firstOrNull { trigger ->

                    val tc = getTaskContext(trigger)
                    val updateFlags = tc.updateFlags

                    // A trigger is evaluated when it declares no update flags, when its flags
                    // match the given ones, or when any given global matches it.
                    if (updateFlags == null || updateFlags.matches(flags) || globals.any(tc::matchesGlobal)) {

                        // firstOrNull stops at the first trigger that evaluates to true, so later
                        // triggers are not evaluated; a failed or non-true evaluation counts as
                        // false.
                        return@firstOrNull trigger.evaluator.evaluate(tc)
                            .let {
                                it.isSuccess && it.getOrNull() == true
                            }

                    }
                    return@firstOrNull false
                }
                ?.let {
                    status = RenderFlowStatus.READY
                    shouldRun = true
                }
        }

        return shouldRun
    }

    /**
     * Uses the same filter as checkReady but never evaluates triggers or changes status, so it
     * only says whether some trigger would be considered for these flags or globals.
     */
    fun hasMatchingTrigger(
        flags: UpdateFlags = UpdateFlags.NONE_FLAGS,
        globals: Set<String> = emptySet(),
    ): Boolean {
        flow.triggers.forEach { trigger ->
            val tc = getTaskContext(trigger)
            val updateFlags = tc.updateFlags

            if (updateFlags == null || updateFlags.matches(flags) || globals.any(tc::matchesGlobal)) {
                return true
            }
        }
        return false
    }

    fun getCurrentAction(): RenderFlowAction? {
        return currentAction
    }

    fun getStatus(): RenderFlowStatus = status
}
