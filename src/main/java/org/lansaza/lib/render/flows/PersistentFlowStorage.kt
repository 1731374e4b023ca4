package org.lansaza.lib.render.flows

import android.util.Log
import org.lansaza.lib.AppLog
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps, per flow, its latest status and action and the last lines of its log, and writes the
 * log to the app log under a tag.
 */
class PersistentFlowStorage private constructor(private val tag: String) : RenderFlowWatcher {

    private val states = ConcurrentHashMap<String, Pair<String, RenderFlowStatus>>()
    private val logs = ConcurrentHashMap<String, ArrayDeque<String>>()

    override fun notifyChange(key: String, action: RenderFlowAction, status: RenderFlowStatus) {
        states[key] = action.getId() to status
    }

    override fun log(key: String, task: RenderFlowTask, logLevel: Int, message: String) {
        val line = "[$key/${task.getId()}] $message"
        when (logLevel) {
            Log.ERROR -> AppLog.error(tag, line)
            Log.WARN -> AppLog.warn(tag, line)
            else -> AppLog.info(tag, line)
        }
        val lines = logs.getOrPut(key) { ArrayDeque() }
        synchronized(lines) {
            lines.addLast(message)
            while (lines.size > MAX_LINES) lines.removeFirst()
        }
    }

    /** The id of the action the flow was last at, and its status then. */
    fun getState(key: String): Pair<String, RenderFlowStatus>? = states[key]

    fun getLog(key: String): List<String> = logs[key]?.let { synchronized(it) { it.toList() } } ?: emptyList()

    companion object {
        private const val MAX_LINES = 50

        fun create(tag: String): PersistentFlowStorage = PersistentFlowStorage(tag)
    }
}
