/*
 * Wraps a FeedModel as a cache entry. The Builder carries the source and the model into the
 * private constructor, and the entry hands the model out until it is released.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.model.FeedModel;

/**
 * A parsed RSS or Atom feed.
 */
public class FeedCache extends CacheEntry<FeedModel> {
    private final FeedModel data;

    private FeedCache(Builder builder) {
        super(builder);
        this.data = builder.data;
    }

    @Override
    public int getSize() {
        // A null model weighs 0. Otherwise the model gives its own estimate: two units per kept
        // character, plus a fixed share per item.
        return data == null ? 0 : data.getSize();
    }

    @Nullable
    @Override
    public FeedModel getOutput() {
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
        return true;
    }

    public static class Builder extends CacheEntry.Builder<Builder, FeedModel> {
        private final FeedModel data;

        public Builder(@NonNull ContentSource source, @Nullable FeedModel data) {
            super(source);
            this.data = data;
        }

        @Override
        public FeedCache build() {
            // Entries can only be made here, because the constructor is private.
            return new FeedCache(this);
        }
    }
}
