package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.options.TouchType;

import app.prefs.TouchEventPrefKeys;

/**
 * One touch action of a module, as stored in "internal_events": when it fires (type) and what it
 * does (action and its fields).
 */
public class TouchEvent {
    private final RenderModule module;
    private final JsonObject data;
    private final int index;
    private boolean updated = false;

    public TouchEvent(@NonNull RenderModule module, @Nullable JsonObject data, int index) {
        this.module = module;
        this.data = data != null ? data : new JsonObject();
        this.index = index;
        if (!this.data.has(TouchEventPrefKeys.type)) {
            this.data.addProperty(TouchEventPrefKeys.type, TouchType.SINGLE_TAP.name());
        }
        if (!this.data.has(TouchEventPrefKeys.action)) {
            this.data.addProperty(TouchEventPrefKeys.action, TouchAction.NONE.name());
        }
    }

    /** An event as another device sent it (its JSON data), for a module of this device. */
    public TouchEvent(@NonNull RenderModule module, @NonNull String json) {
        this(module, JsonParser.parseString(json).getAsJsonObject(), -1);
    }

    public RenderModule getModule() {
        return module;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public String getString(@NonNull String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private <T extends Enum<T>> T getEnum(Class<T> clazz, String key) {
        String value = getString(key);
        if (value != null) {
            try {
                return Enum.valueOf(clazz, value.trim().toUpperCase());
            } catch (IllegalArgumentException ignored) {
                // Unknown names fall back to the first constant.
            }
        }
        return clazz.getEnumConstants()[0];
    }

    @NonNull
    public TouchType getType() {
        return getEnum(TouchType.class, TouchEventPrefKeys.type);
    }

    @NonNull
    public TouchAction getAction() {
        return getEnum(TouchAction.class, TouchEventPrefKeys.action);
    }

    /** An event that does something. */
    public boolean hasAction() {
        return getAction() != TouchAction.NONE;
    }

    /** A disabled event, or one with no action, never fires. */
    public boolean isEnabled() {
        TouchAction action = getAction();
        return action != TouchAction.NONE && action != TouchAction.DISABLED;
    }

    /** The global a switch action changes, or null for other actions. */
    @Nullable
    public String getSwitchGlobal() {
        return getAction() == TouchAction.SWITCH_GLOBAL ? getString(TouchEventPrefKeys.switchToggle) : null;
    }

    /** True when this event switches the given global. */
    public boolean hasGlobal(@NonNull String key) {
        String global = getSwitchGlobal();
        return global != null && global.equalsIgnoreCase(key);
    }

    /** A switch depends on its global. */
    public void fillFlags(@NonNull UpdateFlags flags, @NonNull FeatureFlags features) {
        if (getSwitchGlobal() != null) {
            flags.add(UpdateFlags.GLOBAL_FLAGS);
        }
    }

    /**
     * Runs this event's switch on the module's globals, as a touch sent by another device: a
     * switch global takes the switch text, or flips between 1 and 0 without one. The flags the
     * event depends on are added to the given ones.
     *
     * @return true if a global changed
     */
    public boolean applyTo(@NonNull UpdateFlags flags, @Nullable FeatureFlags features, boolean force) {
        String global = getSwitchGlobal();
        GlobalsContext globals = module.getKContext().getGlobals();
        if (global == null || globals == null || (!force && !isEnabled())) {
            return false;
        }
        String text = getString(TouchEventPrefKeys.switchText);
        Object value = text != null ? text : ("1".equals(String.valueOf(globals.getRawValue(global))) ? "0" : "1");
        if (!globals.setGlobalValue(global, value)) {
            return false;
        }
        fillFlags(flags, features != null ? features : new FeatureFlags());
        return true;
    }

    /** The values of the event were read again after the given update. */
    public void update(@NonNull UpdateFlags flags) {
        updated = true;
    }

    public boolean isUpdated() {
        return updated;
    }

    @NonNull
    public JsonObject toJson() {
        return data;
    }
}
