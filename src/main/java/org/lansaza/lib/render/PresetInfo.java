/*
 * Wraps the JSON object stored as a preset's info and reads typed values out of it by fixed keys.
 * Reads never throw for missing keys: str and num turn missing, non-primitive or unreadable values
 * into null or 0. Changes go through Builder, which works on its own copy of the object and hands
 * a further copy to each built info. So an info never changes once built, and getPresetData gives
 * callers a copy they may edit.
 */
package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The "preset_info" part of a preset: title, author, size and offset it was made at, the app
 * version and format release that wrote it, its flags and used features. Immutable; change it
 * through a {@link Builder}.
 */
public class PresetInfo {
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_ARCHIVE = "archive";
    public static final String KEY_VERSION = "version";
    public static final String KEY_RELEASE = "release";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_FEATURES = "features";
    public static final String KEY_XOFFSET = "xoffset";
    public static final String KEY_YOFFSET = "yoffset";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    /**
     * Set only through build, which passes a fresh deep copy, so no builder can change an info
     * afterwards.
     */
    private final JsonObject data;

    private PresetInfo(JsonObject data) {
        this.data = data;
    }

    @Nullable
    private String str(String key) {
        // Any primitive is read as text, so a stored number 3 comes back as "3". An object, an
        // array or JSON null gives null.
        JsonElement e = data.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /**
     * Missing, non-primitive and unparseable values give 0. A stored number 12.5 is cut to 12, but
     * the text "12.5" fails long parsing and gives 0.
     */
    private long num(String key) {
        JsonElement e = data.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsLong() : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Nullable
    public String getTitle() {
        return str(KEY_TITLE);
    }

    @Nullable
    public String getDescription() {
        return str(KEY_DESCRIPTION);
    }

    @Nullable
    public String getAuthor() {
        return str(KEY_AUTHOR);
    }

    @Nullable
    public String getEmail() {
        return str(KEY_EMAIL);
    }

    @Nullable
    public String getArchive() {
        return str(KEY_ARCHIVE);
    }

    /** The app version code that wrote the preset. */
    public int getVersion() {
        return (int) num(KEY_VERSION);
    }

    /** The preset format release; presets of older releases are upgraded on load. */
    public int getFormatVersion() {
        return (int) num(KEY_RELEASE);
    }

    public int getFlags() {
        return (int) num(KEY_FLAGS);
    }

    public boolean hasFlag(int flag) {
        // Every bit of flag must be set. With flags 5 (binary 101), hasFlag(4) is true and
        // hasFlag(6) is false, and hasFlag(0) is always true.
        return (getFlags() & flag) == flag;
    }

    public long getFeatures() {
        return num(KEY_FEATURES);
    }

    public float getXOffset() {
        // Offsets are read as floats so they keep their fractions; a missing or non-primitive
        // value gives 0.
        JsonElement e = data.get(KEY_XOFFSET);
        return e != null && e.isJsonPrimitive() ? e.getAsFloat() : 0f;
    }

    public float getYOffset() {
        JsonElement e = data.get(KEY_YOFFSET);
        return e != null && e.isJsonPrimitive() ? e.getAsFloat() : 0f;
    }

    public int getWidth() {
        return (int) num(KEY_WIDTH);
    }

    public int getHeight() {
        return (int) num(KEY_HEIGHT);
    }

    /** A copy of the info object, as it is stored under "preset_info". */
    @NonNull
    public JsonObject getPresetData() {
        // A deep copy, so edits by the caller never reach this info.
        return data.deepCopy();
    }

    @NonNull
    public String toJson() {
        return data.toString();
    }

    @NonNull
    public String toJsonString() {
        return data.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

    public static class Builder {
        private final JsonObject data;

        public Builder() {
            data = new JsonObject();
        }

        public Builder(@Nullable PresetInfo info) {
            // Copies the given info so that edits in this builder never reach it; null starts an
            // empty info.
            data = info != null ? info.data.deepCopy() : new JsonObject();
        }

        /** Reads the info from its JSON text; empty or broken text gives an empty info. */
        public Builder(@Nullable String json) {
            JsonObject parsed = null;
            if (json != null && !json.trim().isEmpty()) {
                try {
                    // The parser throws on broken text, and the catch below takes it. Valid JSON
                    // that is not an object, such as an array, also leaves parsed null and gives
                    // an empty info.
                    JsonElement e = JsonParser.parseString(json);
                    if (e.isJsonObject()) {
                        parsed = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // Not JSON: an empty info.
                }
            }
            data = parsed != null ? parsed : new JsonObject();
        }

        public Builder(@Nullable JsonObject json) {
            data = json != null ? json.deepCopy() : new JsonObject();
        }

        /** An empty or null name keeps the title already set. */
        public Builder setName(@Nullable String name) {
            // Unlike the other setters, this one ignores an empty name, so setTitle("") keeps an
            // earlier title.
            if (name != null && !name.isEmpty()) {
                data.addProperty(KEY_TITLE, name);
            }
            return this;
        }

        public Builder setTitle(@Nullable String title) {
            return setName(title);
        }

        public Builder setDescription(String description) {
            // A null description is stored as JSON null, which getDescription reads back as null.
            data.addProperty(KEY_DESCRIPTION, description);
            return this;
        }

        public Builder setAuthor(String author) {
            data.addProperty(KEY_AUTHOR, author);
            return this;
        }

        public Builder setArchive(String archive) {
            data.addProperty(KEY_ARCHIVE, archive);
            return this;
        }

        public Builder setFlags(int flags) {
            // addProperty replaces any earlier value of the key, so the last call wins.
            data.addProperty(KEY_FLAGS, flags);
            return this;
        }

        public Builder setFeatures(long features) {
            data.addProperty(KEY_FEATURES, features);
            return this;
        }

        public Builder setVersion(int version) {
            data.addProperty(KEY_VERSION, version);
            return this;
        }

        public Builder setFormatVersion(int release) {
            data.addProperty(KEY_RELEASE, release);
            return this;
        }

        public Builder setOffset(float x, float y) {
            data.addProperty(KEY_XOFFSET, x);
            data.addProperty(KEY_YOFFSET, y);
            return this;
        }

        public Builder setSize(int width, int height) {
            data.addProperty(KEY_WIDTH, width);
            data.addProperty(KEY_HEIGHT, height);
            return this;
        }

        public PresetInfo build() {
            // Copies again, so later calls on this builder don't change infos already built.
            return new PresetInfo(data.deepCopy());
        }
    }
}
