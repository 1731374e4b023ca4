/*
 * Empty carries Unit and prints as an empty string; Text carries a string and prints it unchanged.
 */
package org.lansaza.lib.render.flows.actions

/**
 * The values actions pass along.
 */
object ActionValueTypes {
    class Empty : ActionValue<Unit> {
        override val value: Unit = Unit

        override fun toString(): String = ""
    }

    data class Text(override val value: String) : ActionValue<String> {
        override fun toString(): String = value
    }
}
