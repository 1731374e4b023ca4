package org.lansaza.lib;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.config.SpaceId;
import org.lansaza.lib.io.StorageBackend;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A reference to a file a preset uses, as a "kfile://" uri:
 * {@code kfile://<authority>/<archive path>/<file path>}.
 * <ul>
 * <li>authority: where the file lives, an app package, a local folder (absolute path) or a space
 * ({@code spaces/<variant>/<id>}); empty for a file relative to the preset that uses it</li>
 * <li>archive path: the archive (zip or exported preset) inside the authority, if any</li>
 * <li>file path: the file, inside the archive when there is one</li>
 * </ul>
 * The authority is uri-encoded as one segment; the archive path ends at the first segment that
 * is an archive name.
 */
public class KFile {

    public static final String SCHEME = "kfile";
    private static final String PREFIX = SCHEME + "://";
    private static final String SPACES = "spaces/";

    /**
     * Helpers that read the authority of a file
     */
    public static final PathHelper pathHelper = new PathHelper();

    private final String authority;
    private final String archivePath;
    private final String filePath;

    private KFile(Builder builder) {
        this.authority = builder.authority;
        this.archivePath = trimSlashes(builder.archivePath);
        this.filePath = trimSlashes(builder.filePath);
    }

    @NonNull
    public String getAuthority() {
        return authority;
    }

    @NonNull
    public String getArchivePath() {
        return archivePath;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    /**
     * @return the last segment of the file path (of the archive path when the file is the archive)
     */
    @NonNull
    public String getFileName() {
        String path = filePath.isEmpty() ? archivePath : filePath;
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * @return the file name without its extension, e.g. "Roboto-Regular" for fonts/Roboto-Regular.ttf
     */
    @NonNull
    public String getDisplayName() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @NonNull
    public String getUriString() {
        StringBuilder sb = new StringBuilder(PREFIX).append(Uri.encode(authority));
        if (!archivePath.isEmpty()) sb.append('/').append(archivePath);
        if (!filePath.isEmpty()) sb.append('/').append(filePath);
        return sb.toString();
    }

    /**
     * @return the uri, for callers that write it back into a preset
     */
    @NonNull
    public String toUriString() {
        return getUriString();
    }

    /**
     * @return a key naming this file in caches (the uri in lower case)
     */
    @NonNull
    public String getCacheKey() {
        return getUriString().toLowerCase(Locale.ROOT);
    }

    /**
     * @return true when the file has no authority and so is resolved against the preset using it
     */
    public boolean isRelative() {
        return authority.isEmpty();
    }

    /**
     * @return true when the file names something: a file path, or an archive
     */
    public boolean isValid() {
        return !filePath.isEmpty() || !archivePath.isEmpty();
    }

    /**
     * @return the same file without its authority and archive, as written inside a preset
     */
    @NonNull
    public KFile toRelative() {
        return new Builder().withPath(filePath.isEmpty() ? archivePath : filePath).build();
    }

    /**
     * @return true when the file is a plain file on this device's storage
     */
    public boolean hasLocalFile(@NonNull Context context) {
        return authority.startsWith("/") && archivePath.isEmpty();
    }

    /**
     * @return the file on this device's storage, null when it is not a plain local file
     */
    @Nullable
    public File getLocalFile(@NonNull Context context) {
        if (!hasLocalFile(context)) return null;
        return filePath.isEmpty() ? new File(authority) : new File(authority, filePath);
    }

    /**
     * Resolves a relative file: the first of the archives that holds it, else the space's copy.
     *
     * @return the resolved file, null when none holds it; this file when it is not relative
     */
    @Nullable
    public KFile resolve(@NonNull Context context, @Nullable SpaceId spaceId, KFile... archives) {
        if (!isRelative()) return this;
        List<KFile> candidates = new ArrayList<>();
        if (archives != null) {
            for (KFile archive : archives) {
                if (archive != null) candidates.add(new Builder(archive).withPath(filePath).build());
            }
        }
        if (spaceId != null) {
            candidates.add(new Builder()
                    .withAuthority(SPACES + spaceId.getVariant() + "/" + spaceId.getId())
                    .withPath(filePath)
                    .build());
        }
        for (KFile candidate : candidates) {
            try {
                StorageBackend backend = StorageBackend.Factory.create(context, candidate);
                if (backend.isAvailable(context)) return candidate;
            } catch (IOException | RuntimeException e) {
                AppLog.warn(AppLog.getTag(KFile.class), "Unable to check " + candidate + ": " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Opens the file from the storage holding it.
     */
    @NonNull
    public MediaSource openSource(@NonNull Context context) throws IOException {
        return StorageBackend.Factory.create(context, this).openStream(context);
    }

    @NonNull
    @Override
    public String toString() {
        return getUriString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KFile && ((KFile) o).getUriString().equals(getUriString());
    }

    @Override
    public int hashCode() {
        return getUriString().hashCode();
    }

    /**
     * @return true for a "kfile://" uri
     */
    public static boolean isKFileUri(@Nullable String uri) {
        return uri != null && uri.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    /**
     * @return true for a "kfile://" uri naming a file or archive
     */
    public static boolean isValidUri(@Nullable String uri) {
        return isKFileUri(uri) && new Builder(uri).build().isValid();
    }

    /**
     * @return true when the name is that of an archive: a zip or an exported preset
     * (e.g. "presets/clock.watchface")
     */
    public static boolean isArchiveName(@Nullable String name) {
        if (name == null) return false;
        String lower = trimSlashes(name).toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        if (dot < 0 || lower.indexOf('/', dot) >= 0) return false;
        String ext = lower.substring(dot + 1);
        if (ext.equals("zip")) return true;
        for (KEnvType type : KEnvType.values()) {
            if (type != KEnvType.UNKNOWN && ext.equals(type.getExtension())) return true;
        }
        return false;
    }

    private static String trimSlashes(@Nullable String path) {
        if (path == null) return "";
        int start = 0, end = path.length();
        while (start < end && path.charAt(start) == '/') start++;
        while (end > start && path.charAt(end - 1) == '/') end--;
        return path.substring(start, end);
    }

    /**
     * Accepts file names when listing a folder or archive
     */
    public interface FileFilter {
        boolean accept(String name);
    }

    /**
     * Reads authorities
     */
    public static class PathHelper {

        /**
         * @return the space an authority "spaces/<variant>/<id>" names, null for other authorities
         */
        @Nullable
        public SpaceId getSpaceId(@Nullable String authority) {
            if (authority == null || !authority.startsWith(SPACES)) return null;
            String[] parts = authority.substring(SPACES.length()).split("/");
            if (parts.length != 2) return null;
            try {
                return new SpaceId(parts[0], Integer.parseInt(parts[1]));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * @return true for an authority on shared storage ("/sdcard/...", "/storage/...")
         */
        public boolean isSdPath(@Nullable String authority) {
            if (authority == null) return false;
            return authority.startsWith("/sdcard") || authority.startsWith("/storage/")
                    || authority.startsWith("/mnt/");
        }
    }

    public static class Builder {
        private String authority = "";
        private String archivePath = "";
        private String filePath = "";

        public Builder() {
        }

        /**
         * Parses a "kfile://" uri; anything else is taken as a relative file path.
         */
        public Builder(@Nullable String uri) {
            if (uri == null) return;
            if (!isKFileUri(uri)) {
                filePath = uri;
                return;
            }
            String rest = uri.substring(PREFIX.length());
            int slash = rest.indexOf('/');
            authority = Uri.decode(slash >= 0 ? rest.substring(0, slash) : rest);
            String path = slash >= 0 ? rest.substring(slash + 1) : "";
            String[] segments = path.split("/");
            StringBuilder archive = new StringBuilder();
            for (int i = 0; i < segments.length; i++) {
                if (archive.length() > 0) archive.append('/');
                archive.append(segments[i]);
                if (isArchiveName(segments[i])) {
                    archivePath = archive.toString();
                    StringBuilder inner = new StringBuilder();
                    for (int j = i + 1; j < segments.length; j++) {
                        if (inner.length() > 0) inner.append('/');
                        inner.append(segments[j]);
                    }
                    filePath = inner.toString();
                    return;
                }
            }
            filePath = path;
        }

        public Builder(@NonNull KFile file) {
            authority = file.authority;
            archivePath = file.archivePath;
            filePath = file.filePath;
        }

        public Builder withAuthority(@Nullable String authority) {
            this.authority = authority != null ? authority : "";
            return this;
        }

        public Builder withArchivePath(@Nullable String archivePath) {
            this.archivePath = archivePath != null ? archivePath : "";
            return this;
        }

        /**
         * Sets the file path (inside the archive when there is one)
         */
        public Builder withPath(@Nullable String path) {
            this.filePath = path != null ? path : "";
            return this;
        }

        /**
         * Appends a segment to the file path
         */
        public Builder child(@Nullable String name) {
            if (name != null && !name.isEmpty()) {
                filePath = filePath.isEmpty() ? trimSlashes(name) : trimSlashes(filePath) + "/" + trimSlashes(name);
            }
            return this;
        }

        @NonNull
        public KFile build() {
            return new KFile(this);
        }
    }
}
