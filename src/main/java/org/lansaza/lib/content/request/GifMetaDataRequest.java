/*
 * Reads only a GIF's metadata, such as its width and height, from a content source and caches it
 * without decoding frames. It relies on SizedGifRequest.readMetaData for both InputStream and File
 * sources; its cache entry stores no target size.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.GifMetaDataCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifAnimationMetaData;

/**
 * A {@link ContentRequest} for getting a {@link GifAnimationMetaData} object
 */
public class GifMetaDataRequest extends SizedGifRequest<GifAnimationMetaData, GifMetaDataCacheEntry, GifMetaDataRequest> {
    protected GifMetaDataRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected GifMetaDataCacheEntry createCacheEntry(@NonNull ContentSource source, @Nullable GifAnimationMetaData output) {
        return new GifMetaDataCacheEntry.Builder(source, output).build();
    }

    @Override
    protected boolean isCacheStale(@NonNull Context context, @Nullable GifMetaDataCacheEntry entry) {
        // Unlike the drawable and texture requests, this override makes no target-size comparison,
        // because the metadata entry is built without one. Staleness comes only from
        // ContentRequest's check of the entry against its source.
        return super.isCacheStale(context, entry);
    }

    @NonNull
    @Override
    protected GifMetaDataCacheEntry loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        // A failed read throws here; ContentRequest.loadWithStrategy catches it and then tries the
        // fallback source.
        return createCacheEntry(source, readMetaData(context, source));
    }

    @NonNull
    @Override
    protected Class<GifMetaDataCacheEntry> getCacheClass() {
        return GifMetaDataCacheEntry.class;
    }

    @NonNull
    @Override
    protected Class<GifAnimationMetaData> getOutputClass() {
        return GifAnimationMetaData.class;
    }

    public static class Builder extends SizedGifRequest.Builder<GifMetaDataRequest.Builder, GifAnimationMetaData, GifMetaDataRequest> {
        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected GifMetaDataRequest createRequest(@NonNull Context context) {
            return new GifMetaDataRequest(context, this);
        }
    }
}
