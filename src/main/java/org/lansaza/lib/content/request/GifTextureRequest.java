/*
 * Decodes a GIF from a content source into a GifTexImage2D sized to the request's maximum width
 * and height, keeping transparency. loadFromSource derives a power-of-two sample size from the GIF
 * metadata, decodes with it, and wraps the result in an entry that records the target size.
 * isCacheStale rejects entries whose recorded size is two times or more away from the current
 * target.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.content.cache.GifFrameEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

/**
 * A {@link ContentRequest} for getting a {@link GifTexImage2D} object
 */
public class GifTextureRequest extends SizedGifRequest<GifTexImage2D, GifFrameEntry, GifTextureRequest> {
    protected GifTextureRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected GifFrameEntry createCacheEntry(@NonNull ContentSource source, @Nullable GifTexImage2D output) {
        // Recording the target size lets isCacheStale detect a later request for a very different
        // size.
        return new GifFrameEntry.Builder(source, output)
                .setTargetWidth(getMaxWidth())
                .setTargetHeight(getMaxHeight())
                .build();
    }

    @Override
    protected boolean isCacheStale(@NonNull Context context, @Nullable GifFrameEntry entry) {
        // Same ratio test as the drawable request. For example, a recorded width of 2000 against a
        // max of 1000 gives 2.0 and forces a new decode, while 1200 against 1000 keeps the entry.
        return (entry == null || super.isCacheStale(context, entry) ||
                ((float) entry.getTargetHeight() / getMaxHeight()) >= 2 ||
                ((float) entry.getTargetWidth() / getMaxWidth()) >= 2 ||
                ((float) entry.getTargetHeight() / getMaxHeight()) <= 0.5 ||
                ((float) entry.getTargetWidth() / getMaxWidth()) <= 0.5
        );
    }

    @NonNull
    @Override
    protected GifFrameEntry loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        return createCacheEntry(source, decodeDrawable(context, source));
    }

    @NonNull
    protected GifTexImage2D decodeDrawable(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        GifOptions params = new GifOptions();
        // Leaving the opaque flag off keeps the GIF's alpha channel in the decoded frames.
        params.setInIsOpaque(false);
        // The sample size comes from metadata read in a separate load of the source; for example,
        // a 4000x3000 GIF with a 960x960 target gets 2.
        params.setInSampleSize(calculateSampleSize(context, source));

        if (source.getOutputClass().equals(InputStream.class)) {
            // The stream is closed once the frames are decoded, even when decoding throws.
            try (InputStream inputStream = (InputStream) source.load(context); ) {
                return new GifTexImage2D(new InputSource.InputStreamSource(inputStream), params);
            }
        } else if (source.getOutputClass().equals(File.class)) {
            File file = (File) source.load(context);
            if (file != null && file.canRead()) {
                return new GifTexImage2D(new InputSource.FileSource(file), params);
            } else {
                // A missing or unreadable file is thrown as FileNotFoundException, so
                // loadWithStrategy records it as the request's error.
                throw new FileNotFoundException("Unable to get File from source");
            }
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected Class<GifFrameEntry> getCacheClass() {
        return GifFrameEntry.class;
    }

    @NonNull
    @Override
    protected Class<GifTexImage2D> getOutputClass() {
        return GifTexImage2D.class;
    }

    /**
     * Get a debug string for this request
     */
    @Override
    public String toString() {
        // Appends after SizedGifRequest's size suffix, producing for example
        // "&size=960x960&target=texture".
        return super.toString() + "&target=texture";
    }

    public static class Builder extends SizedGifRequest.Builder<GifTextureRequest.Builder, GifTexImage2D, GifTextureRequest> {
        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected GifTextureRequest createRequest(@NonNull Context context) {
            return new GifTextureRequest(context, this);
        }
    }
}
