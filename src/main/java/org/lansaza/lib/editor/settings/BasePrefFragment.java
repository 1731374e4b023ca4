package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.lansaza.lib.editor.AdvancedEditorActivity;
import org.lansaza.lib.editor.EditorKContext;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.render.RenderModule;

/**
 * Base of the editor's setting sections: a fragment of an {@link AdvancedEditorActivity} that
 * edits the settings of one module of the preset, named by the {@link #ARG_MODULE_ID} argument
 * (the root when there is none). It hears the module's value changes while resumed.
 */
public abstract class BasePrefFragment extends Fragment implements RenderModule.DataChangeListener {

    public static final String ARG_MODULE_ID = "org.lansaza.extra.MODULE_ID";

    @Nullable
    private RenderModule listenedModule;

    @NonNull
    public AdvancedEditorActivity getEditorActivity() {
        return (AdvancedEditorActivity) requireActivity();
    }

    /**
     * @return the edited module of the editor's preset, null while no preset is loaded
     */
    @Nullable
    public RenderModule getModule() {
        String id = getArguments() != null ? getArguments().getString(ARG_MODULE_ID) : null;
        return EditorKContext.getInstance(requireContext()).getModule(id);
    }

    /**
     * @return the value of a setting as the section's rows show it: the module's, null when unset
     * or while no preset is loaded
     */
    @Nullable
    public String getSettingValue(@NonNull String key) {
        RenderModule module = getModule();
        return module != null ? module.getString(key) : null;
    }

    /**
     * @return the choice a setting holds, null while no preset is loaded
     */
    @Nullable
    public <E extends Enum<E>> E getSettingEnum(@NonNull Class<E> enumClass, @NonNull String key) {
        RenderModule module = getModule();
        return module != null ? module.getEnum(enumClass, key) : null;
    }

    /**
     * Stores a value a row of the section sets; the module tells the section.
     */
    public void setSettingValue(@NonNull String key, @NonNull Object value) {
        RenderModule module = getModule();
        if (module != null) {
            module.setValue(key, value);
        }
    }

    /**
     * @return true when the preset is read only, so its modules may not be copied out
     */
    protected boolean isCopyRestricted() {
        RenderModule module = getModule();
        return module != null && module.getRoot() != null && module.getRoot().isReadOnly();
    }

    /**
     * Switches a toggle of a setting: locked (1), formula (10) or global (100).
     */
    protected void applyFlag(@NonNull String key, int flag) {
        RenderModule module = getModule();
        if (module != null) {
            module.setToggle(key, flag, !module.isToggleEnabled(key, flag));
        }
    }

    protected boolean hasFlag(@NonNull String key, int flag) {
        RenderModule module = getModule();
        return module != null && module.isToggleEnabled(key, flag);
    }

    /**
     * A preset was loaded in the editor: the section listens to its module anew.
     */
    protected void onPresetLoaded(@NonNull EditorPresetState state) {
        if (isResumed()) {
            listen(getModule());
        }
    }

    /**
     * Called by the editor activity when it loaded a preset.
     */
    public final void dispatchPresetLoaded(@NonNull EditorPresetState state) {
        onPresetLoaded(state);
    }

    /**
     * A setting of a module changed.
     */
    public void onValueChanged(RenderModule renderModule, String key) {
    }

    @Override
    public void onDataChanged(RenderModule source, String key) {
        onValueChanged(source, key);
    }

    @Override
    public void onResume() {
        super.onResume();
        listen(getModule());
    }

    @Override
    public void onPause() {
        listen(null);
        super.onPause();
    }

    private void listen(@Nullable RenderModule module) {
        if (listenedModule != null) {
            listenedModule.removeOnDataChangeListener(this);
        }
        listenedModule = module;
        if (module != null) {
            module.addOnDataChangeListener(this);
        }
    }
}
