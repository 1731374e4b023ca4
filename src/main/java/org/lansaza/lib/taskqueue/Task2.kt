package org.lansaza.lib.taskqueue

/**
 * A unit of work run by a [TaskManager].
 */
fun interface Task2<T> {
    fun execute(): T
}
