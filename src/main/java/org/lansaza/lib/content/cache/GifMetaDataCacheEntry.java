/*
 * Wraps GIF animation metadata as a cache entry. The Builder passes the source and the metadata to
 * the private constructor, and getOutput returns the metadata until the entry is released.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;
import pl.droidsonroids.gif.GifAnimationMetaData;

/**
 * Size, frame count and duration of an animated GIF.
 */
public class GifMetaDataCacheEntry extends CacheEntry<GifAnimationMetaData> {
    private final GifAnimationMetaData data;

    private GifMetaDataCacheEntry(Builder builder) {
        super(builder);
        this.data = builder.data;
    }

    @Override
    public int getSize() {
        // A fixed weight of 64 units, whatever the metadata holds, even when it is null.
        return 64;
    }

    @Nullable
    @Override
    public GifAnimationMetaData getOutput() {
        return !isReleased() ? data : null;
    }

    /**
     * Kept in the small cache, away from the bitmaps.
     */
    @Override
    public boolean isMemoryCacheable() {
        return false;
    }

    @Override
    protected boolean releaseResources() {
        // The entry holds only a plain metadata object, so nothing is freed here and the method
        // just returns true.
        return true;
    }

    public static class Builder extends CacheEntry.Builder<Builder, GifAnimationMetaData> {
        private final GifAnimationMetaData data;

        public Builder(@NonNull ContentSource source, @Nullable GifAnimationMetaData data) {
            super(source);
            this.data = data;
        }

        @Override
        public GifMetaDataCacheEntry build() {
            return new GifMetaDataCacheEntry(this);
        }
    }
}
