/*
 * Exposes one read-only value whose type is covariant in T.
 */
package org.lansaza.lib.render.flows.actions

interface ActionValue<out T> {
    val value: T
}
