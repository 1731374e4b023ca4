/*
 * Reads a JSON source and extracts a single value with a JsonPath expression, storing the
 * resulting String in a JsonCache entry. loadFromSource parses the source according to the class
 * the source reports it produces, limits the read to one result, and passes the output of
 * JsonExtensions.readValue to createCacheEntry. The path is taken from the Builder and stays fixed
 * for the request's lifetime.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ReadContext;

import java.io.File;
import java.io.InputStream;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.JsonCache;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.content.source.DefaultTransformer;
import org.lansaza.lib.extensions.JsonExtensions;

/**
 * Request that execute a JsonPath on a source and return a String.
 */
public class JsonRequest extends ContentRequest<String, JsonCache, JsonRequest> {

    /**
     * The full JsonPath expression, starting with '$', copied from the builder at construction.
     */
    private final String path;

    protected JsonRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
        this.path = Builder.getPath(builder);
    }

    private String readPath(ReadContext context) {
        // Every branch of loadFromSource goes through here, so the path is applied the same way
        // whatever the source type.
        return JsonExtensions.readValue(context, path);
    }

    @NonNull
    @Override
    protected JsonCache loadFromSource(@NonNull Context context, @NonNull ContentSource source)
            throws Exception {
        if (source.getOutputClass().equals(InputStream.class)) {
            try (InputStream is = (InputStream) source.load(context)) {
                // limit(1) caps the read at one match, so a path that matches many nodes yields at
                // most one value. Try-with-resources closes the stream even if parsing fails.
                return createCacheEntry(source, readPath(JsonPath.parse(is).limit(1)));
            }
        } if (source.getOutputClass().equals(File.class)) {
            return createCacheEntry(source, readPath(JsonPath.parse((File) source.load(context)).limit(1)));
        } else if (source.getOutputClass().equals(String.class)) {
            return createCacheEntry(source, readPath(JsonPath.parse((String) source.load(context)).limit(1)));
        } else {
            // Output classes other than InputStream, File and String are refused.
            throw new UnsupportedOperationException("Source is not supported");
        }
    }


    @Override
    protected @NonNull
    Class<JsonCache> getCacheClass() {
        return JsonCache.class;
    }

    @Override
    protected @NonNull
    Class<String> getOutputClass() {
        return String.class;
    }

    @NonNull
    @Override
    protected ContentSourceProvider createSource(@Nullable KContext context) {
        return new DefaultTransformer();
    }

    @NonNull
    @Override
    protected JsonCache createCacheEntry(@NonNull ContentSource source, @Nullable String transformedObject) {
        // The extracted value may be null and is passed to the cache builder as is.
        return new JsonCache.Builder(source, transformedObject).build();
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder extends ContentRequest.Builder<Builder, String, JsonRequest> {
        /**
         * "$" is the document root, so a request built without setPath reads the whole document.
         */
        private String path = "$";

        protected Builder(@NonNull RequestManager manager, @NonNull String source) {
            super(manager, source);
        }

        static String getPath(Builder builder) {
            return builder.path;
        }

        @Override
        protected JsonRequest createRequest(@NonNull Context context) {
            return new JsonRequest(context, this);
        }

        public Builder setPath(@NonNull String path) {
            // The root marker is always prepended: setPath(".items[0].title") stores
            // "$.items[0].title".
            this.path = '$' + path;
            return this;
        }
    }


}
