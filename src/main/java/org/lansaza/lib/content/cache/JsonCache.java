/*
 * Wraps a text result as a cache entry. The Builder carries the source and the text into the
 * private constructor, and getOutput returns the text until release.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * A text result (JSON path, XPath, HTML or regular expression text).
 */
public class JsonCache extends CacheEntry<String> {
    private final String data;

    private JsonCache(Builder builder) {
        super(builder);
        this.data = builder.data;
    }

    @Override
    public int getSize() {
        // Two units per character through CacheEntry.textSize, and 0 for null: a 10-character
        // result weighs 20.
        return textSize(data);
    }

    @Nullable
    @Override
    public String getOutput() {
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
        // No resource beyond the string is held, so there is nothing to free.
        return true;
    }

    public static class Builder extends CacheEntry.Builder<Builder, String> {
        private final String data;

        public Builder(@NonNull ContentSource source, @Nullable String data) {
            super(source);
            this.data = data;
        }

        @Override
        public JsonCache build() {
            // Entries are made only here, because the constructor is private.
            return new JsonCache(this);
        }
    }
}
