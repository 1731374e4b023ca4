/*
 * Reads a text source, applies one regular-expression replacement to it, and stores the resulting
 * String in a JsonCache entry. loadFromSource reads the whole text according to the class the
 * source reports it produces. The replacement happens inside createCacheEntry, so every entry
 * built through that method holds replaced text. The search pattern and replacement are taken from
 * the Builder at construction.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.JsonCache;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.content.source.DefaultTransformer;

/**
 * Request that execute a replace on a text source and return a string
 */
public class TextRequest extends ContentRequest<String, JsonCache, TextRequest> {

    private final String replacement;
    private final String search;

    protected TextRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
        this.search = Builder.getSearch(builder);
        this.replacement = Builder.getReplacement(builder);
    }

    private String replaceText(String source) {
        // Commons Lang's replacePattern replaces every match with DOTALL on, so '.' also matches
        // line breaks. '$' and '\' in the replacement keep their Matcher meaning: search "(\\d+)"
        // with replacement "#$1" turns "a12" into "a#12".
        return StringUtils.replacePattern(source, search, replacement);
    }

    @NonNull
    @Override
    protected JsonCache loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        if (source.getOutputClass().equals(InputStream.class)) {
            try (InputStream is = (InputStream) source.load(context)) {
                // InputStream and File sources are decoded with the platform default charset; no
                // encoding is read from the source itself.
                return createCacheEntry(source, IOUtils.toString(is, Charset.defaultCharset()));
            }
        } else if (source.getOutputClass().equals(File.class)) {
            return createCacheEntry(source, FileUtils.readFileToString((File) source.load(context), Charset.defaultCharset()));
        } else if (source.getOutputClass().equals(String.class)) {
            // A String source skips reading and goes straight to the replacement.
            return createCacheEntry(source, (String) source.load(context));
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
        // With the builder defaults, an empty pattern and an empty replacement, each empty match
        // is replaced by nothing, so the text is stored unchanged.
        String replaced = replaceText(transformedObject);
        return new JsonCache.Builder(source, replaced).build();
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder extends ContentRequest.Builder<Builder, String, TextRequest> {
        private String search = "";
        private String replacement = "";

        protected Builder(@NonNull RequestManager manager, @NonNull String source) {
            super(manager, source);
        }

        static String getReplacement(Builder builder) {
            return builder.replacement;
        }

        static String getSearch(Builder builder) {
            return builder.search;
        }

        @Override
        protected TextRequest createRequest(@NonNull Context context) {
            return new TextRequest(context, this);
        }

        public Builder setReplacement(String replacement) {
            // A null argument is stored as an empty string, so the pattern and replacement passed
            // to replacePattern are never null.
            this.replacement = replacement == null ? "" : replacement;
            return this;
        }

        public Builder setSearch(String search) {
            // The search string is compiled as a regular expression, so characters such as '.',
            // '(' or '$' must be escaped to match literally.
            this.search = search == null ? "" : search;
            return this;
        }
    }

}
