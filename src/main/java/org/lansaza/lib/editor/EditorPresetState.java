package org.lansaza.lib.editor;

import androidx.annotation.NonNull;

import org.lansaza.lib.presetmanager.state.PresetManagerStateType;

/**
 * What happened to the editor's preset: the state the preset manager reached and the tag of the
 * request that led there (the tag given to a save, or "load").
 */
public class EditorPresetState {

    private final String tag;
    private final PresetManagerStateType type;

    public EditorPresetState(@NonNull String tag, @NonNull PresetManagerStateType type) {
        this.tag = tag;
        this.type = type;
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    @NonNull
    public PresetManagerStateType getType() {
        return type;
    }
}
