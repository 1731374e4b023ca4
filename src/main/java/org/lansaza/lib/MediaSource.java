/*
 * Immutable holder for a media input: the KFile it came from, an open InputStream, and an optional
 * name, URI and content length. Only MediaSourceBuilder constructs it. The builder requires the
 * file and stream, leaves name and URI null and the length 0 unless they are set, and build()
 * copies its fields through package-level static accessors. The string getters turn null into an
 * empty string, so callers need no null checks.
 */
package org.lansaza.lib;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class MediaSource {

    private final KFile source;
    private final InputStream stream;
    private final String name;
    private final Uri uri;
    private final long contentLength;

    private MediaSource(MediaSourceBuilder builder) {
        this.source = MediaSourceBuilder.getSource(builder);
        this.contentLength = MediaSourceBuilder.getContentLength(builder);
        this.stream = MediaSourceBuilder.getStream(builder);
        this.uri = MediaSourceBuilder.getUri(builder);
        this.name = MediaSourceBuilder.getName(builder);
    }

    public KFile getSource() {
        return source;
    }

    /**
     * Returns the stream passed to the builder as is; this class does not open or close it.
     */
    public InputStream getStream() {
        return stream;
    }

    public @NonNull
    String getName() {
        return name == null ? "" : name;
    }

    public @NonNull
    String getUriString() {
        return uri != null ? uri.toString() : "";
    }


    /**
     * 0 when the builder never set a length, which callers cannot tell apart from a real empty
     * source.
     */
    public long getContentLength() {
        return contentLength;
    }

    public static final class MediaSourceBuilder {

        private final KFile source;
        private Uri uri;
        private final InputStream stream;
        private String name;
        private long contentLength = 0;

        /**
         * File and stream are the required parts; the other setters are optional and chainable.
         */
        public MediaSourceBuilder(@NonNull KFile source, @NonNull InputStream stream) {
            this.source = source;
            this.stream = stream;
        }

        static KFile getSource(MediaSourceBuilder builder) {
            return builder.source;
        }

        static InputStream getStream(MediaSourceBuilder builder) {
            return builder.stream;
        }

        static String getName(MediaSourceBuilder builder) {
            return builder.name;
        }

        static Uri getUri(MediaSourceBuilder builder) {
            return builder.uri;
        }

        static long getContentLength(MediaSourceBuilder builder) {
            return builder.contentLength;
        }

        /**
         * Each call makes a new MediaSource from the builder's current values, so later setter
         * calls do not change instances already built.
         */
        public MediaSource build() {
            return new MediaSource(this);
        }

        public MediaSourceBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public MediaSourceBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public MediaSourceBuilder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }
    }
}
