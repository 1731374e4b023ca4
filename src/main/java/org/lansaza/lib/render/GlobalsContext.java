package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.UpdateFlags;

/**
 * The globals of a preset: named values that modules link their settings to, read by formulas
 * and changed by touch actions, flows or the sync service.
 */
public interface GlobalsContext {

    /** The current value of a global (formulas evaluated), null when there is no such global. */
    @Nullable
    Object getValue(@NonNull String key);

    /** The stored value of a global, before any formula runs. */
    @Nullable
    Object getRawValue(@NonNull String key);

    /** The title of a global, or its key when it has none. */
    @NonNull
    String getName(@NonNull String key);

    /** The updates the value of a global depends on. */
    @NonNull
    UpdateFlags getUpdateFlags(@NonNull String key);

    /** The features the value of a global depends on. */
    @NonNull
    FeatureFlags getFeatureFlags(@NonNull String key);

    @Nullable
    GlobalVar getGlobalVar(@NonNull String key);

    /**
     * Sets the value of a global and tells the modules and listeners when it changed. Returns
     * false for an unknown global or an unchanged value.
     */
    boolean setGlobalValue(@NonNull String key, @Nullable Object value);

    void addGlobalChangeListener(@NonNull GlobalChangeListener listener);

    void removeGlobalChangeListener(@NonNull GlobalChangeListener listener);

    /**
     * Told after a global changed its value.
     */
    interface GlobalChangeListener {
        void onGlobalChanged(@NonNull GlobalsContext globalsContext, @NonNull String key);
    }
}
