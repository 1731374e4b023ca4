package org.lansaza.lib.presetmanager.state

import org.lansaza.lib.UpdateFlags

/**
 * What a [org.lansaza.lib.presetmanager.PresetManager] publishes: its [type], an optional
 * [message] (errors) and the [flags] a render pass applied.
 */
data class PresetManagerState(
    val type: PresetManagerStateType,
    val message: String? = null,
    val flags: UpdateFlags = UpdateFlags.NONE_FLAGS,
)
