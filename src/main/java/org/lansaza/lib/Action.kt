package org.lansaza.lib

/**
 * Events posted on the [EventBus].
 */
enum class Action {
    /** The preset shown on a paired device changed. */
    PRESET_CHANGED
}
