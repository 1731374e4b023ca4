/*
 * Packs a preset into a zip written to a caller's stream. writeTo first streams the preset JSON as
 * one entry through the serializer, which the minimal flag configures. Unless assets are skipped,
 * it then walks the render host's storage root and copies the files nested in it into the archive.
 */
package org.lansaza.lib.render;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.lansaza.config.SpaceId;
import org.lansaza.lib.KContext;
import org.lansaza.lib.SpaceFileLoader;

/**
 * Writes a preset as a zip archive: its JSON as the "preset.json" entry and, unless assets are
 * skipped, the files of its space (fonts, bitmaps, ...) under their paths. A minimal export leaves
 * out the internal id and the indentation.
 */
public class PresetExporter {

    private final Preset preset;
    private final boolean minimal;
    private final boolean skipAssets;

    private PresetExporter(Builder builder) {
        preset = builder.preset;
        minimal = builder.minimal;
        skipAssets = builder.skipAssets;
    }

    /** Writes the archive; the stream is finished but not closed. */
    public void writeTo(@NonNull OutputStream output) throws IOException {
        // The zip wraps the caller's stream. finish at the end writes the archive's closing
        // directory and leaves the stream open for the caller to close.
        ZipOutputStream zip = new ZipOutputStream(output);
        zip.putNextEntry(new ZipEntry(SpaceId.PRESET_ENTRY));
        RootLayerModule root = preset.getRootModule();
        // The serializer writes straight into the open entry, so closeEntry must follow before any
        // asset entry starts.
        new PresetSerializer.Builder(root, preset.getInfo(), zip)
                .setExcludeInternalId(minimal)
                .setIndent(!minimal)
                .build()
                .write();
        zip.closeEntry();
        if (!skipAssets) {
            KContext kContext = root.getKContext();
            SpaceFileLoader host = kContext.getRenderHost();
            File dir = host.getStorage().rootDir(kContext.getAndroidContext());
            // An empty prefix marks the storage root: files lying directly in it are not added,
            // only files inside its folders.
            addFiles(zip, dir, "");
        }
        zip.finish();
    }

    /**
     * Recurses depth first and builds entry names from the folder path with "/" separators, so
     * root/fonts/a.ttf becomes "fonts/a.ttf". A null listing, from a missing folder or a read
     * error, adds nothing, and entries follow listFiles order.
     */
    private static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                addFiles(zip, file, name + "/");
            } else if (!prefix.isEmpty()) {
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * Both options start false, which gives an indented export with the internal id and all
     * assets.
     */
    public static class Builder {
        private final Preset preset;
        private boolean minimal;
        private boolean skipAssets;

        public Builder(@NonNull Preset preset) {
            this.preset = preset;
        }

        public Builder setMinimal(boolean minimal) {
            this.minimal = minimal;
            return this;
        }

        public Builder setSkipAssets(boolean skipAssets) {
            this.skipAssets = skipAssets;
            return this;
        }

        public PresetExporter build() {
            return new PresetExporter(this);
        }
    }
}
