package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.GlobalSwitchMode;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layer that holds globals ("globals_list": key to {type, value, title}) and is the
 * {@link GlobalsContext} of everything below it. Changing a global tells every module of the
 * layer, then the listeners. A global switched by hand whose switch mode is a timer or a formula
 * goes back to its earlier value on the update its mode says.
 */
public abstract class GlobalsLayerModule extends LayerModule implements GlobalsContext {

    public static final String PREF_GLOBALS_LIST = "globals_list";
    private static final String TAG = AppLog.getTag(GlobalsLayerModule.class);

    // Built on first use: RenderModule's constructor reads globals before field initialisers run.
    private Map<String, GlobalVar> mGlobals;
    private CopyOnWriteArrayList<GlobalChangeListener> mListeners;
    // Globals switched by hand that go back by themselves: lowercase key to {earlier value, time}
    private Map<String, Object[]> mSwitched;

    public GlobalsLayerModule(KContext ctx, RenderModule parent, JsonObject settings) {
        super(ctx, parent, settings);
    }

    private synchronized Map<String, GlobalVar> globals() {
        if (mGlobals == null) {
            mGlobals = new LinkedHashMap<>();
            JsonElement list = getSettings().get(PREF_GLOBALS_LIST);
            if (list != null && list.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : list.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonObject()) {
                        mGlobals.put(e.getKey().toLowerCase(Locale.ROOT),
                                new GlobalVar(e.getKey(), e.getValue().getAsJsonObject()));
                    }
                }
            }
        }
        return mGlobals;
    }

    private synchronized Map<String, Object[]> switched() {
        if (mSwitched == null) {
            mSwitched = new ConcurrentHashMap<>();
        }
        return mSwitched;
    }

    private CopyOnWriteArrayList<GlobalChangeListener> listeners() {
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<>();
        }
        return mListeners;
    }

    @Override
    public GlobalsContext getGlobals() {
        return this;
    }

    /** The keys of the globals of this layer, as stored. */
    @NonNull
    public Set<String> getGlobalKeys() {
        return new java.util.LinkedHashSet<>(globals().keySet());
    }

    @Nullable
    @Override
    public GlobalVar getGlobalVar(@NonNull String key) {
        return globals().get(key.toLowerCase(Locale.ROOT));
    }

    @Nullable
    @Override
    public Object getValue(@NonNull String key) {
        GlobalVar var = getGlobalVar(key);
        return var != null ? var.getValue(this) : null;
    }

    @Nullable
    @Override
    public Object getRawValue(@NonNull String key) {
        GlobalVar var = getGlobalVar(key);
        return var != null ? var.getRawValue() : null;
    }

    @NonNull
    @Override
    public String getName(@NonNull String key) {
        GlobalVar var = getGlobalVar(key);
        return var != null ? var.getTitle() : key;
    }

    @NonNull
    @Override
    public UpdateFlags getUpdateFlags(@NonNull String key) {
        UpdateFlags flags = new UpdateFlags();
        GlobalVar var = getGlobalVar(key);
        if (var != null) {
            var.fillFlags(this, flags, new FeatureFlags());
        }
        return flags;
    }

    @NonNull
    @Override
    public FeatureFlags getFeatureFlags(@NonNull String key) {
        FeatureFlags features = new FeatureFlags();
        GlobalVar var = getGlobalVar(key);
        if (var != null) {
            var.fillFlags(this, new UpdateFlags(), features);
        }
        return features;
    }

    @Override
    public boolean setGlobalValue(@NonNull String key, @Nullable Object value) {
        GlobalVar var = getGlobalVar(key);
        if (var == null) {
            AppLog.warn(TAG, "Unknown global: " + key);
            return false;
        }
        Object before = var.getRawValue();
        if (!var.setRawValue(value)) {
            return false;
        }
        if (var.getSwitchMode() != GlobalSwitchMode.MANUAL) {
            // Switched again before going back: the first earlier value stays, the time restarts
            Object[] earlier = switched().get(key.toLowerCase(Locale.ROOT));
            switched().put(key.toLowerCase(Locale.ROOT),
                    new Object[]{earlier != null ? earlier[0] : before, System.currentTimeMillis()});
        }
        storeGlobal(var);
        return true;
    }

    private void storeGlobal(GlobalVar var) {
        // The definition object is edited in place; saving the list marks the module modified.
        setValue(PREF_GLOBALS_LIST, getSettings().get(PREF_GLOBALS_LIST));
        notifyGlobalChanged(var.getKey());
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags flags, FeatureFlags features, Set<String> usedGlobals) {
        super.onFillUsedFlags(flags, features, usedGlobals);
        for (String key : switched().keySet()) {
            GlobalVar var = getGlobalVar(key);
            if (var != null) {
                var.fillSwitchFlags(this, flags, features);
            }
        }
    }

    /** Switched globals whose timer ran out or whose formula is true go back to their earlier value. */
    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        boolean changed = super.onUpdate(flags);
        for (Map.Entry<String, Object[]> e : switched().entrySet()) {
            GlobalVar var = getGlobalVar(e.getKey());
            if (var == null || var.switchesBack(this, (Long) e.getValue()[1])) {
                switched().remove(e.getKey());
                if (var != null && var.setRawValue(e.getValue()[0])) {
                    storeGlobal(var);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Adds or replaces a global definition.
     */
    public void putGlobal(@NonNull String key, @NonNull String type, @Nullable Object value, @Nullable String title) {
        JsonElement list = getSettings().get(PREF_GLOBALS_LIST);
        JsonObject globalsList = list != null && list.isJsonObject() ? list.getAsJsonObject() : new JsonObject();
        JsonObject def = new JsonObject();
        def.addProperty(GlobalVar.KEY_TYPE, type);
        if (title != null) {
            def.addProperty(GlobalVar.KEY_TITLE, title);
        }
        globalsList.add(key, def);
        new GlobalVar(key, def).setRawValue(value);
        setValue(PREF_GLOBALS_LIST, globalsList);
        notifyGlobalChanged(key);
    }

    private void notifyGlobalChanged(String key) {
        // Modules compare with the lowercase key.
        onGlobalChanged(key.toLowerCase(Locale.ROOT));
        markUsedFlagsAsDirty();
        for (GlobalChangeListener listener : listeners()) {
            listener.onGlobalChanged(this, key);
        }
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (PREF_GLOBALS_LIST.equals(key)) {
            synchronized (this) {
                mGlobals = null;
            }
            markUsedFlagsAsDirty();
            return false;
        }
        return super.onDataChanged(key);
    }

    @Override
    public void addGlobalChangeListener(@NonNull GlobalChangeListener listener) {
        if (!listeners().contains(listener)) {
            listeners().add(listener);
        }
    }

    @Override
    public void removeGlobalChangeListener(@NonNull GlobalChangeListener listener) {
        listeners().remove(listener);
    }
}
