/*
 * Decodes an animated GIF from a content source into a GifDrawable sized to the request's maximum
 * width and height, and caches it with that target size recorded. loadFromSource picks a
 * power-of-two sample size from the GIF's metadata and then decodes with it. isCacheStale discards
 * a cached drawable whose recorded size differs from the current target by a factor of two or
 * more.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.content.cache.GifDrawableEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifDrawableInit;

/**
 * A {@link ContentRequest} for getting a {@link GifDrawable} object
 */
public class GifDrawableRequest extends SizedGifRequest<GifDrawable, GifDrawableEntry, GifDrawableRequest> {
    protected GifDrawableRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected GifDrawableEntry createCacheEntry(@NonNull ContentSource source, @Nullable GifDrawable output) {
        // The target size is stored with the entry so that isCacheStale can later compare it
        // against a request built for a different size.
        return new GifDrawableEntry.Builder(source, output)
                .setTargetWidth(getMaxWidth())
                .setTargetHeight(getMaxHeight())
                .build();
    }

    @Override
    protected boolean isCacheStale(@NonNull Context context, @Nullable GifDrawableEntry entry) {
        // Either recorded side being at least twice or at most half the current maximum marks the
        // entry stale. For example, a recorded height of 960 against a max of 1920 gives 0.5 and
        // forces a reload, while 1500 against 1920 gives about 0.78 and keeps the entry. Max sides
        // are at least 1, so the divisions never divide by zero.
        return (entry == null || super.isCacheStale(context, entry) ||
                ((float) entry.getTargetHeight() / getMaxHeight()) >= 2 ||
                ((float) entry.getTargetWidth() / getMaxWidth()) >= 2 ||
                ((float) entry.getTargetHeight() / getMaxHeight()) <= 0.5 ||
                ((float) entry.getTargetWidth() / getMaxWidth()) <= 0.5
        );
    }

    @NonNull
    @Override
    protected GifDrawableEntry loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        return createCacheEntry(source, decodeDrawable(context, source));
    }

    @NonNull
    protected GifDrawable decodeDrawable(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        GifDrawableInit<GifDrawableBuilder> builder = new GifDrawableBuilder();
        // calculateSampleSize loads the source once to read its metadata, so the decode below
        // loads it a second time.
        builder.sampleSize(calculateSampleSize(context, source));
        if (source.getOutputClass().equals(InputStream.class)) {
            // try-with-resources closes the stream after decoding; any exception here propagates
            // to ContentRequest.loadWithStrategy, which logs it and tries the fallback source.
            try (InputStream inputStream = (InputStream) source.load(context); ) {
                return builder.from(inputStream).build();
            }
        } else if (source.getOutputClass().equals(File.class)) {
            File file = (File) source.load(context);
            if (file != null && file.canRead()) {
                return builder.from(file).build();
            } else {
                throw new FileNotFoundException("Unable to get File from source");
            }
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected Class<GifDrawableEntry> getCacheClass() {
        return GifDrawableEntry.class;
    }

    @NonNull
    @Override
    protected Class<GifDrawable> getOutputClass() {
        return GifDrawable.class;
    }

    public static class Builder extends SizedGifRequest.Builder<GifDrawableRequest.Builder, GifDrawable, GifDrawableRequest> {
        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected GifDrawableRequest createRequest(@NonNull Context context) {
            return new GifDrawableRequest(context, this);
        }
    }
}
