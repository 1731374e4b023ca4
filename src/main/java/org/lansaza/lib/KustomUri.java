package org.lansaza.lib;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class KustomUri implements Comparable<KustomUri> {
    protected static final String SCHEME = "kuri";
    public static final String BITMAP = "bitmap";
    public static final String ICON = "icon";
    public static final String MUSIC = "music";
    public static final String NOTIFICATION = "notification";
    public static final String COMPLICATION = "complication";

    private static final String TAG = AppLog.getTag(KustomUri.class);

    private final String authority;
    private final String type;
    private final String path;

    private KustomUri(Builder builder) {
        this.authority = Builder.authorityOf(builder);
        this.type = Builder.typeOf(builder);
        this.path = Builder.pathOf(builder);
    }

    public static boolean isKuri(@Nullable Uri uri) {
        return (uri != null && isKuriString(uri.toString()));
    }

    public static boolean isKuriString(@Nullable String data) {
        return (!StringUtils.isEmpty(data)
                && StringUtils.startsWith(data, "kuri://")
                && data.length() > 9);
    }

    @Override
    public int compareTo(@NonNull KustomUri o) {
        // This compares o against this, so sorting gives descending order of URI strings.
        return o.toUriString().compareTo(this.toUriString());
    }

    /**
     * Retrieve the authority for this Uri.
     * @see Uri#getAuthority()
     * @return the authority for this KustomUri, or null if undefined.
     */
    public @NonNull String getAuthority2() {
        return toUri().getAuthority();
    }

    /**
     * Returns the path segment at the given index, counting from the segment after the type,
     * or an empty string if there is no such segment.
     *
     * @see Uri#getPathSegments()
     *
     * @param index  the index of the requested path segment
     */
    public @NonNull  String getPathSegment(int index) {
        List<String> segments = toUri().getPathSegments();
        if (segments.size() > index + 1) {
            return segments.get(index + 1);
        }
        return "";
    }

    public @NonNull String getType() {
        return type;
    }

    public @NonNull  String toUriString() {
        return "kuri://" + authority + "/" + type + "/" + (StringUtils.isEmpty(path) ? "" : path);
    }

    public @NonNull  Uri toUri() {
        return Uri.parse(toUriString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KustomUri && ((KustomUri)o).toUriString().equals(this.toUriString());
    }

    @Override
    public int hashCode() {
        return this.toUriString().hashCode();
    }

    @Override
    public String toString() {
        return toUriString();
    }

    /**
     * Helper class to assemble a {@link KustomUri} instance.
     */
    public static final class Builder {
        private String authority;
        private String type;
        private String path = "";

        public Builder() {}

        public Builder( String uriString ) {
            Uri uri = Uri.parse(uriString);
            this.authority = uri.getAuthority();
            List<String> segments = uri.getPathSegments();
            // The first path segment becomes the type. A URI with no path segments makes get(0)
            // throw IndexOutOfBoundsException.
            this.type = segments.get(0);
            if (segments.size() > 1) {
                // The remaining segments are joined back into path with "/".
                for (int i = 1; i < segments.size(); i++) {
                    this.path = ( StringUtils.isEmpty(path) ? "" : path + "/" ) + segments.get(i);
                }
            }
        }

        static String authorityOf(Builder builder) {
            return builder.authority;
        }

        static String pathOf(Builder builder) {
            return builder.path;
        }

        static String typeOf(Builder builder) {
            return builder.type;
        }

        /**
         * Sets the authority of the uri.
         * @param authority the authority
         * @return this builder
         */
        public Builder setAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        /**
         * Sets the type, the first path segment of the uri.
         * @param type the type
         * @return this builder
         */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Appends a path to the current one, ignoring empty values.
         * @param path the path to append
         * @return this builder
         */
        public Builder addPath(String path) {
            if (!StringUtils.isEmpty(path)) {
                if (!StringUtils.isEmpty(this.path)) {
                    this.path = this.path + "/" + path;
                } else {
                    this.path = path;
                }
            }
            return this;
        }

        /**
         * Construct a KustomUri from this builder
         * @return a new KustomUri matching the configuration of this KustomUri.Builder
         */
        public KustomUri build() {
            return new KustomUri(this);
        }
    }
}
