package org.lansaza.lib.taskqueue

/**
 * Outcome of the task with id [key]: its [result], or the [error] it failed with.
 */
data class TaskResult<T>(val key: String, val result: T?, val error: Exception?)
