/*
 * Lists the states a preset manager can be in, from uninitialized through loading and saving to
 * ready or error.
 */
package org.lansaza.lib.presetmanager.state

enum class PresetManagerStateType {
    NOT_INITIALIZED,
    NO_PRESET,
    LOADING,
    PRESET_CHANGED,
    RESTORING,
    SAVING,
    SAVING_RESTORE_POINT,
    READY,
    ERROR
}
