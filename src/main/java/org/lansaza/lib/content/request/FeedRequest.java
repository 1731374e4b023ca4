/*
 * Parses an RSS or Atom feed from a content source into a FeedModel and stores it in a FeedCache
 * entry. loadFromSource chooses how to read the source from the class the source reports it
 * produces, gives the text to Rome's SyndFeedInput, and sends the parsed feed through
 * createCacheEntry. Requests are created through the nested Builder, whose createRequest passes
 * itself to the package-private constructor.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rometools.rome.io.SyndFeedInput;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.lansaza.config.ConfigRegistry;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.FeedCache;
import org.lansaza.lib.content.model.FeedModel;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.content.source.DefaultTransformer;

/**
 * request for a FeedModel
 */
public class FeedRequest extends ContentRequest<FeedModel, FeedCache, FeedRequest> {

    FeedRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected FeedCache loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        Locale locale = ConfigRegistry.Companion.get(context).getLocale();
        // The parser is built with validation off and the locale from the app config. Doctype
        // declarations are accepted, so a feed that carries a DOCTYPE is not rejected, and Rome's
        // XML healer is off, so the text is parsed as delivered.
        SyndFeedInput feedInput = new SyndFeedInput(false, locale);
        feedInput.setAllowDoctypes(true);
        feedInput.setXmlHealerOn(false);

        if (source.getOutputClass().equals(InputStream.class)) {
            // The stream is decoded with InputStreamReader's default charset and buffered.
            // Try-with-resources closes the reader, and with it the source stream, even when
            // parsing throws.
            try (Reader reader = IOUtils.toBufferedReader(new InputStreamReader((InputStream) source.load(context)))) {
                return createCacheEntry(source, new FeedModel(feedInput.build(reader)));
            }
        } else if (source.getOutputClass().equals(File.class)) {
            // A File is passed straight to Rome, which opens and reads it itself.
            return createCacheEntry(source, new FeedModel(feedInput.build((File) source.load(context))));
        } else if (source.getOutputClass().equals(String.class)) {
            try (Reader reader = new StringReader((String) source.load(context))) {
                return createCacheEntry(source, new FeedModel(feedInput.build(reader)));
            }
        } else {
            // Any other output class, for example Bitmap, is refused before anything is loaded.
            throw new UnsupportedOperationException("Source is not supported");
        }
    }


    @Override
    protected @NonNull
    Class<FeedCache> getCacheClass() {
        return FeedCache.class;
    }

    @Override
    protected @NonNull
    Class<FeedModel> getOutputClass() {
        return FeedModel.class;
    }

    @NonNull
    @Override
    protected ContentSourceProvider createSource(@Nullable KContext context) {
        // Sources for feed requests come from a DefaultTransformer; the same provider is used by
        // the JSON and text requests.
        return new DefaultTransformer();
    }

    @NonNull
    @Override
    protected FeedCache createCacheEntry(@NonNull ContentSource source, @Nullable FeedModel transformedObject) {
        // Every parsed feed, from any of the three branches, ends up in a FeedCache built here.
        return new FeedCache.Builder(source, transformedObject).build();
    }


    @SuppressWarnings("WeakerAccess")
    public static class Builder extends ContentRequest.Builder<Builder, FeedModel, FeedRequest> {

        protected Builder(@NonNull RequestManager manager, @NonNull String source) {
            super(manager, source);
        }

        @Override
        protected FeedRequest createRequest(@NonNull Context context) {
            return new FeedRequest(context, this);
        }
    }
}
