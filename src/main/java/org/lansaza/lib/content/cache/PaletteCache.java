/*
 * Wraps an androidx Palette as a cache entry. The Builder hands the source and the palette to the
 * private constructor, and getOutput returns the palette until release.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;
import androidx.palette.graphics.Palette;

/**
 * Colours extracted from an image (at most 32 swatches).
 */
public class PaletteCache extends CacheEntry<Palette> {
    private final Palette data;

    private PaletteCache(Builder builder) {
        super(builder);
        this.data = builder.data;
    }

    @Override
    public int getSize() {
        // A fixed 2048 units, 64 for each of the 32 swatches the class allows. This is charged
        // even when the palette is null or has fewer swatches.
        return 64 * 32;
    }

    @Nullable
    @Override
    public Palette getOutput() {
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

    public static class Builder extends CacheEntry.Builder<Builder, Palette> {
        private final Palette data;

        public Builder(@NonNull ContentSource source, @Nullable Palette data) {
            super(source);
            this.data = data;
        }

        @Override
        public PaletteCache build() {
            // The only way to build an entry, since the constructor is private.
            return new PaletteCache(this);
        }
    }
}
