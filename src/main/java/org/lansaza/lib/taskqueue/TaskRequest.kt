/*
 * Pairs an id with a task and a flag that lets it bypass duplicate dropping and throttling; the
 * Builder wraps a plain lambda in a Task2.
 */
package org.lansaza.lib.taskqueue

data class TaskRequest<T>(val id: String, val task: Task2<T>, val ignoreDelay: Boolean = false) {

    class Builder<T> constructor(
        private val id: String,
        val task: () -> T
    ) {
        private var ignoreDelay = false

        fun withIgnoreDelay(ignoreDelay: Boolean): Builder<T> {
            this.ignoreDelay = ignoreDelay
            return this
        }

        fun build(): TaskRequest<T> =
            TaskRequest(
                id,
                object : Task2<T> {
                    // The lambda runs only when execute is called, not at build time.
                    override fun execute(): T = task()
                },
                ignoreDelay
            )
    }
}
