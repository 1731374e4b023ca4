package org.lansaza.lib.render.flows

import android.util.Log

/**
 * The log of one task; lines go to a sink with their level.
 */
class TaskLogger private constructor(private val sink: (Int, String) -> Unit) {

    fun info(message: String) = sink(Log.INFO, message)

    fun warn(message: String) = sink(Log.WARN, message)

    fun error(message: String) = sink(Log.ERROR, message)

    companion object {
        fun create(sink: (Int, String) -> Unit): TaskLogger = TaskLogger(sink)
    }
}
