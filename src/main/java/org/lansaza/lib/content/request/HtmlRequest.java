/*
 * Loads a source's content as text and stores it in a JsonCache entry, turning HTML into plain
 * text unless raw mode is on. loadFromSource picks a reader from the source's output class
 * (stream, file or string) and reads with the platform default charset. It then hands the text to
 * createCacheEntry, which runs toPlainText before building the entry. The raw flag is copied from
 * the Builder when the request is built, so setRaw has to be called before createRequest.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.text.Html;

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

public class HtmlRequest extends ContentRequest<String, JsonCache, HtmlRequest> {

    private final boolean raw;

    protected HtmlRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
        this.raw = Builder.getRaw(builder);
    }

    private String toPlainText(String data) {
        // Null or empty text is returned as it is, so Html.fromHtml never sees it. Raw mode skips
        // the conversion and stores the markup unchanged.
        if (StringUtils.isEmpty(data) || raw) {
            return data;
        }
        // Tags are dropped from the rendered text, so "<b>Hi</b>" becomes "Hi".
        return Html.fromHtml(data).toString();
    }

    @NonNull
    @Override
    protected JsonCache loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        if (source.getOutputClass().equals(InputStream.class)) {
            // try-with-resources closes the stream after it is read, even if reading or building
            // the cache entry throws.
            try (InputStream inputStream = (InputStream) source.load(context)) {
                return createCacheEntry(source, IOUtils.toString(inputStream, Charset.defaultCharset()));
            }
        }
        else if (source.getOutputClass().equals(File.class)) {
            return createCacheEntry(source, FileUtils.readFileToString((File) source.load(context), Charset.defaultCharset()));
        }
        else if (source.getOutputClass().equals(String.class)) {
            return createCacheEntry(source, (String) source.load(context));
        }
        // Reached by any source whose output class is not InputStream, File or String.
        throw new UnsupportedOperationException("Source is not supported");
    }

    @NonNull
    @Override
    protected Class<JsonCache> getCacheClass() {
        return JsonCache.class;
    }

    @NonNull
    @Override
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @NonNull
    @Override
    protected ContentSourceProvider createSource(@Nullable KContext context) {
        return new DefaultTransformer();
    }

    @Override
    @NonNull
    protected JsonCache createCacheEntry(@NonNull ContentSource source, @Nullable String data) {
        String plain = toPlainText(data);
        return new JsonCache.Builder(source, plain).build();
    }

    public static class Builder extends ContentRequest.Builder<Builder, String, HtmlRequest> {

        private boolean raw = false;

        protected Builder(@NonNull RequestManager ContentRequestManager, @NonNull String source) {
            super(ContentRequestManager, source);
        }

        /**
         * Lets the request read the private flag through a package-level static accessor, without
         * adding a public getter.
         */
        static boolean getRaw(Builder builder) {
            return builder.raw;
        }

        @Override
        protected HtmlRequest createRequest(@NonNull Context context) {
            return new HtmlRequest(context, this);
        }

        public Builder setRaw(boolean raw) {
            this.raw = raw;
            return this;
        }
    }
}
