/*
 * Writes a render module to an output stream as one JSON object with two members: "preset_info",
 * holding metadata, and "preset_root", holding the module's settings, which the module streams
 * itself. The nested Builder gathers the module, the starting PresetInfo, the stream and the
 * options, and build() copies them into final fields. write() then fills the shared info builder
 * with features, app version, format version 13, offset and size. Only after that does it ask for
 * an encryption key, so any key is derived from the completed info. Any failure during writing
 * surfaces as a PresetException.
 */
package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashSet;

import org.lansaza.lib.KContext;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KustomApp;

public class PresetSerializer {

    private static final String                     logTag = AppLog.getTag(PresetSerializer.class);
    private final        RenderModule               module;
    private final        OutputStream               output;
    private final        boolean                    encrypted;
    private final        boolean                    indent;
    private final        boolean                    excludeInternalId;
    private final        boolean                    excludeInternalArchive;
    private final        PresetInfo.Builder         infoBuilder;
    private final        boolean                    includeDefaults;



    private PresetSerializer(Builder builder) {
        module = builder.module;
        output = builder.output;
        excludeInternalId = builder.excludeInternalId;
        excludeInternalArchive = builder.excludeInternalArchive;
        encrypted = builder.encrypted;
        indent = builder.indent;
        includeDefaults = builder.includeDefaults;

        // Starts from the caller's PresetInfo and overlays the accumulated flag value and the
        // name; buildPresetInfo later mutates this same builder, and getEncryptionKey reads it.
        infoBuilder = new PresetInfo.Builder(builder.info)
                .setFlags(builder.flags.getValue())
                .setName(builder.name);
    }

    @Nullable
    private String getEncryptionKey() {
        // A key exists only when encryption is on and the module is an EncryptedModule; otherwise
        // null is returned and settings are written without a key.
        if (encrypted && module instanceof EncryptedModule) {
            return ((EncryptedModule)module).getPresetKey(infoBuilder.build());
        }
        return null;
    }
    private JsonElement buildPresetInfo() {
        // Root layers take offset and size from the context state, while any other module uses
        // offset 0,0 and its view's current width and height.
        KContext.KContextState state = module.getKContext().getState();
        infoBuilder.setFeatures(module.getFeatureFlags().getValue())
                .setVersion(KustomApp.getVersionCode(module.getContext()))
                .setFormatVersion(13);

        if (module instanceof RootLayerModule) {
            infoBuilder.setOffset(state.getXOffset(), state.getYOffset())
                    .setSize(state.getWidth(), state.getHeight());
        } else {
            infoBuilder.setOffset(0, 0)
            .setSize(module.getView().getWidth(), module.getView().getHeight());
        }
        // Round-trips the info's JSON string into a Gson tree so it can be written through the
        // same JsonWriter as a nested object rather than as a quoted string.
        return KustomApp.getGson().fromJson(infoBuilder.build().toJson(), JsonElement.class);
    }

    public void write() throws PresetException {
        long start = System.currentTimeMillis();
        TypeAdapter<JsonElement> jsonTypeAdapter = KustomApp.getGson().getAdapter(JsonElement.class);
        // Keys named here are passed to the module as a read-only set of settings to leave out,
        // for example "internal_id" when setExcludeInternalId(true) was called.
        HashSet<String> skip = new HashSet<>();
        if (excludeInternalId) {
            skip.add("internal_id");
        }
        if (excludeInternalArchive) {
            skip.add("internal_archive");
        }
        try {
            // The writer is flushed but never closed, so the stream stays open and the caller
            // remains responsible for closing it.
            JsonWriter jsonWriter = new JsonWriter(new BufferedWriter(new OutputStreamWriter(output)));
            if (indent) {
                jsonWriter.setIndent("  ");
            }
            jsonWriter.beginObject();
            jsonWriter.name("preset_info");
            // Must run before getEncryptionKey below, because the key is computed from infoBuilder
            // after this call has filled in features, version and dimensions.
            jsonTypeAdapter.write(jsonWriter, buildPresetInfo());
            jsonWriter.name("preset_root");
            // The fourth argument is true exactly when no key was obtained, so unencrypted output
            // is signalled alongside the null key.
            module.getSettingsCopy(jsonWriter, Collections.unmodifiableSet(skip), getEncryptionKey(), getEncryptionKey() == null, includeDefaults);
            jsonWriter.endObject();
            jsonWriter.flush();
            long end = System.currentTimeMillis();

        } catch (Exception e) {
            // Any exception, including I/O errors from the stream, is rethrown as a
            // PresetException carrying only its message.
            throw new PresetException(e.getMessage());
        }
    }

    /**
     * Collects the serializer options; every setter returns the builder for chaining, and unset
     * booleans default to false.
     */
    public static class Builder {
        /**
         * Flags added through addFlag accumulate here, and their combined value is written into
         * the preset info when build() runs.
         */
        private final        PresetInfoFlags            flags = new PresetInfoFlags();
        private final        OutputStream               output;
        private final        PresetInfo                 info;
        private              String                     name;
        private final        RenderModule               module;
        private              boolean                    encrypted;
        private              boolean                    indent;
        private              boolean                    excludeInternalId;
        private              boolean                    excludeInternalArchive;
        private              boolean                    includeDefaults = false;

        public Builder(@NonNull RenderModule module,
                       @NonNull PresetInfo info,
                       @NonNull OutputStream output)
        {
            this.module = module;
            this.info = info;
            this.output = output;
            // Encryption defaults to the module's own setting for root layer and komponent modules
            // and to false for every other module; setEncrypted called afterwards overrides it.
            if (module instanceof RootLayerModule) {
                encrypted = ((RootLayerModule)module).isEncrypted();
            } else if (module instanceof KomponentModule) {
                encrypted = ((KomponentModule)module).isEncrypted();
            }
        }

        public PresetSerializer build() {
            return new PresetSerializer(this);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setExcludeInternalId(boolean excludeInternalId) {
            this.excludeInternalId = excludeInternalId;
            return this;
        }

        public Builder setExcludeInternalArchive(boolean excludeInternalArchive) {
            this.excludeInternalArchive = excludeInternalArchive;
            return this;
        }

        public Builder addFlag(int flag) {
            flags.add(flag);
            return this;
        }

        public Builder setIndent(boolean indent) {
            this.indent = indent;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setIncludeDefaults(boolean includeDefaults) {
            this.includeDefaults = includeDefaults;
            return this;
        }
    }
}
