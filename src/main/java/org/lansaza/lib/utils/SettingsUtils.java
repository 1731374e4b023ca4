/*
 * Gives typed access to the keys of one JSON object through a shared lookup that treats a null
 * object, a null key, a missing key and a JSON null all as absent. The text, number, enum, array
 * and object readers build on that lookup. Each falls back to null or to the caller's default when
 * the element is absent or has the wrong shape, so callers never see a Gson exception. put() works
 * the other way and picks the JSON form from the value's runtime type.
 */
package org.lansaza.lib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

/**
 * Reads and writes typed values in the JSON settings of modules; a missing or unreadable value
 * gives the default.
 */
public class SettingsUtils {

    private SettingsUtils() {
    }

    @Nullable
    private static JsonElement get(@Nullable JsonObject json, String key) {
        if (json == null || key == null) return null;
        JsonElement e = json.get(key);
        // A stored JSON null counts as missing, so every reader returns its default for it, just
        // as for an absent key.
        return e == null || e.isJsonNull() ? null : e;
    }

    /**
     * @return the value as text, null when missing
     */
    @Nullable
    public static String getString(@Nullable JsonObject json, String key) {
        JsonElement e = get(json, key);
        if (e == null) return null;
        // Numbers and booleans come back as their text, so 3 gives "3", while an array or object
        // gives its JSON text.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    @NonNull
    public static String getStringOrDefault(@Nullable JsonObject json, String key, @NonNull String defaultValue) {
        String value = getString(json, key);
        return value != null ? value : defaultValue;
    }

    public static int getInt(@Nullable JsonObject json, String key, int defaultValue) {
        JsonElement e = get(json, key);
        if (e == null || !e.isJsonPrimitive()) return defaultValue;
        try {
            // The value is read as a double so that fractions round, so "2.6" gives 3. Text that
            // is no number, such as "abc", throws and yields the default.
            return (int) Math.round(e.getAsDouble());
        } catch (NumberFormatException | UnsupportedOperationException ex) {
            return defaultValue;
        }
    }

    public static double getDouble(@Nullable JsonObject json, String key, double defaultValue) {
        JsonElement e = get(json, key);
        if (e == null || !e.isJsonPrimitive()) return defaultValue;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException | UnsupportedOperationException ex) {
            return defaultValue;
        }
    }

    /**
     * @return the constant named by the value (any case), the enum's first constant otherwise
     */
    @NonNull
    public static <E extends Enum<E>> E getEnum(@NonNull Class<E> type, @Nullable JsonObject json, String key) {
        E[] constants = type.getEnumConstants();
        String value = getString(json, key);
        if (value != null) {
            // Trimming and upper-casing let a stored " topLeft " match a constant named TOPLEFT.
            // After that, names are compared exactly.
            String name = value.trim().toUpperCase(Locale.ROOT);
            for (E constant : constants) {
                if (constant.name().equals(name)) return constant;
            }
        }
        return constants[0];
    }

    @Nullable
    public static JsonArray getArray(@Nullable JsonObject json, String key) {
        JsonElement e = get(json, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    @Nullable
    public static JsonObject getObject(@Nullable JsonObject json, String key) {
        JsonElement e = get(json, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /**
     * Stores a value: JSON as is, numbers and booleans as such, enums by name, anything else as
     * text; null removes the key.
     */
    public static void put(@NonNull JsonObject json, @NonNull String key, @Nullable Object value) {
        if (value == null) {
            json.remove(key);
        } else if (value instanceof JsonElement) {
            json.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            json.add(key, new JsonPrimitive((Number) value));
        } else if (value instanceof Boolean) {
            json.add(key, new JsonPrimitive((Boolean) value));
        } else if (value instanceof Enum) {
            // Enums are stored by name, which getEnum reads back without regard to case.
            json.addProperty(key, ((Enum<?>) value).name());
        } else {
            json.addProperty(key, value.toString());
        }
    }

    /**
     * Does the same as put, with the key first and the object last. A null enum removes the key.
     */
    public static void putEnum(@NonNull String key, @Nullable Enum<?> value, @NonNull JsonObject json) {
        put(json, key, value);
    }
}
