/*
 * Wraps an array of texts as a cache entry. The Builder carries the source and the array to the
 * private constructor, getSize sums the weights of the texts, and getOutput returns the array
 * until release.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * A list of texts, such as the links found in a page.
 */
public class TextListContent extends CacheEntry<String[]> {
    private final String[] data;

    private TextListContent(Builder builder) {
        super(builder);
        this.data = builder.data;
    }

    @Override
    public int getSize() {
        // A null array weighs 0.
        return data == null ? 0 : sizeOf(data);
    }

    @Nullable
    @Override
    public String[] getOutput() {
        // The array itself is handed out, so a caller's changes to its elements show in the cached
        // entry.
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

    private static int sizeOf(String[] texts) {
        int size = 0;
        for (String text : texts) {
            // Null elements add 0, so {"ab", null, "xyz"} weighs 4 + 0 + 6 = 10.
            size += textSize(text);
        }
        return size;
    }

    public static class Builder extends CacheEntry.Builder<Builder, String[]> {
        private final String[] data;

        public Builder(@NonNull ContentSource source, @Nullable String[] data) {
            super(source);
            this.data = data;
        }

        @Override
        public TextListContent build() {
            return new TextListContent(this);
        }
    }
}
