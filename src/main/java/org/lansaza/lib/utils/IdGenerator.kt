/*
 * Hands out increasing ids from 101 upward, one locked increment per call.
 */
package org.lansaza.lib.utils

object IdGenerator {
    private var counter = 100

    @JvmStatic
    @Synchronized
    fun nextId() = ++counter
}
