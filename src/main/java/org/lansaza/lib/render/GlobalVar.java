package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.GlobalSwitchMode;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.utils.SettingsUtils;

import java.util.Locale;

/**
 * One global, as stored in the "globals_list" object of a layer: {"type", "value", "title"}. A
 * global of type FORMULA holds an expression in "value" that is evaluated on read; the others
 * hold their value as it is (text, number, colour, switch, list entry...). Its switch mode
 * ("mode", with "timer" in seconds or a "formula", as the editor stores them) tells when a value
 * switched by hand goes back by itself.
 */
public class GlobalVar {
    public static final String KEY_TYPE = "type";
    public static final String KEY_VALUE = "value";
    public static final String KEY_TITLE = "title";
    public static final String TYPE_FORMULA = "FORMULA";
    public static final String TYPE_SWITCH = "SWITCH";
    public static final String KEY_MODE = "mode";
    public static final String KEY_TIMER = "timer";
    public static final String KEY_FORMULA = "formula";

    private final String key;
    private final JsonObject data;
    private ExpressionParser parser;
    private ExpressionParser switchParser;

    public GlobalVar(@NonNull String key, @NonNull JsonObject data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    @NonNull
    public String getType() {
        JsonElement type = data.get(KEY_TYPE);
        return type != null && type.isJsonPrimitive() ? type.getAsString().toUpperCase(Locale.ROOT) : "TEXT";
    }

    @NonNull
    public String getTitle() {
        JsonElement title = data.get(KEY_TITLE);
        String value = title != null && title.isJsonPrimitive() ? title.getAsString() : "";
        return value.isEmpty() ? key : value;
    }

    public boolean isFormula() {
        return TYPE_FORMULA.equals(getType());
    }

    /** The stored value: a string, number or boolean, or the JSON element itself. */
    @Nullable
    public Object getRawValue() {
        JsonElement value = data.get(KEY_VALUE);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            JsonPrimitive p = value.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            } else if (p.isNumber()) {
                return p.getAsNumber();
            }
            return p.getAsString();
        }
        return value;
    }

    /** Stores a new value; returns true when it differs from the old one. */
    public boolean setRawValue(@Nullable Object value) {
        JsonElement old = data.get(KEY_VALUE);
        JsonElement next;
        if (value == null) {
            next = null;
        } else if (value instanceof JsonElement) {
            next = (JsonElement) value;
        } else if (value instanceof Boolean) {
            next = new JsonPrimitive((Boolean) value);
        } else if (value instanceof Number) {
            next = new JsonPrimitive((Number) value);
        } else {
            next = new JsonPrimitive(value.toString());
        }
        if (old == null ? next == null : old.equals(next)) {
            return false;
        }
        if (next == null) {
            data.remove(KEY_VALUE);
        } else {
            data.add(KEY_VALUE, next);
        }
        parser = null;
        return true;
    }

    /** The value as formulas and modules read it; a formula global is evaluated now. */
    @Nullable
    public Object getValue(@NonNull KContext kContext) {
        if (isFormula()) {
            return getParser(kContext).evaluate();
        }
        return getRawValue();
    }

    /**
     * True for a switch that is on, a number other than 0, or a text "true"/"1".
     */
    public boolean getBooleanValue(@NonNull KContext kContext) {
        Object value = getValue(kContext);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        } else if (value != null) {
            String s = value.toString().trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return false;
    }

    /** A formula global depends on what its expression reads; any other on global changes only. */
    public void fillFlags(@NonNull KContext kContext, @NonNull UpdateFlags flags, @NonNull FeatureFlags features) {
        flags.add(UpdateFlags.GLOBAL_FLAGS);
        if (isFormula()) {
            ExpressionParser p = getParser(kContext);
            flags.add(p.getUpdateFlags());
            features.add(p.getFeatureFlags());
        }
    }

    @NonNull
    public GlobalSwitchMode getSwitchMode() {
        String mode = SettingsUtils.getString(data, KEY_MODE);
        try {
            return mode != null ? GlobalSwitchMode.valueOf(mode) : GlobalSwitchMode.MANUAL;
        } catch (IllegalArgumentException e) {
            return GlobalSwitchMode.MANUAL;
        }
    }

    /**
     * Whether a value switched by hand at the given time goes back now: once its timer has run
     * out, or while its formula is true; never in MANUAL mode.
     */
    public boolean switchesBack(@NonNull KContext kContext, long switchedAt) {
        switch (getSwitchMode()) {
            case MANUAL_TIMER:
                return System.currentTimeMillis() - switchedAt >= SettingsUtils.getInt(data, KEY_TIMER, 0) * 1000L;
            case MANUAL_FORMULA:
                String result = getSwitchParser(kContext).evaluate().trim();
                return "true".equalsIgnoreCase(result) || "1".equals(result);
            default:
                return false;
        }
    }

    /** While a switched value waits to go back: the timer ticks each second, a formula on what it reads. */
    public void fillSwitchFlags(@NonNull KContext kContext, @NonNull UpdateFlags flags, @NonNull FeatureFlags features) {
        if (getSwitchMode() == GlobalSwitchMode.MANUAL_TIMER) {
            flags.add(UpdateFlags.TICK_SECOND_FLAGS);
        } else if (getSwitchMode() == GlobalSwitchMode.MANUAL_FORMULA) {
            ExpressionParser p = getSwitchParser(kContext);
            flags.add(p.getUpdateFlags());
            features.add(p.getFeatureFlags());
        }
    }

    private ExpressionParser getSwitchParser(KContext kContext) {
        if (switchParser == null) {
            switchParser = new ExpressionParser(kContext);
            switchParser.setExpression(SettingsUtils.getString(data, KEY_FORMULA));
        }
        return switchParser;
    }

    private ExpressionParser getParser(KContext kContext) {
        if (parser == null) {
            parser = new ExpressionParser(kContext);
            Object raw = getRawValue();
            parser.setExpression(raw == null ? "" : raw.toString());
        }
        return parser;
    }
}
