/*
 * Decodes an image source and extracts a colour palette from it, storing the Palette in a
 * PaletteCache entry. loadFromSource reuses ImageRequest's size-limited decoding with its
 * out-of-memory retry, builds the palette, frees the bitmap, and passes the palette to
 * createCacheEntry. createCacheEntry replaces a null palette with one made of a single white
 * swatch.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import java.util.ArrayList;

import org.lansaza.lib.content.cache.PaletteCache;
import org.lansaza.lib.content.source.ContentSource;

public class PaletteRequest extends ImageRequest<Palette, PaletteCache, PaletteRequest> {

    protected PaletteRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    private Palette createDefaultPalette() {
        ArrayList<Palette.Swatch> swatches = new ArrayList<>();
        // A single white swatch with a population of 1 still gives a usable palette when none was
        // produced.
        swatches.add(new Palette.Swatch(Color.WHITE, 1));
        return (new Palette.Builder(swatches)).generate();
    }

    @NonNull
    @Override
    protected PaletteCache createCacheEntry(@NonNull ContentSource source, @Nullable Palette transformedObject) {
        if (transformedObject == null) {
            transformedObject = createDefaultPalette();
        }
        return new PaletteCache.Builder(source, transformedObject).build();
    }

    @NonNull
    @Override
    protected PaletteCache loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        Bitmap sourceBitmap = decodeWithMemoryRetry(context, source);
        // Up to 32 colours are extracted. A resize area of 0 turns off Palette's own downscaling,
        // so it samples the bitmap at the size the decode produced.
        Palette palette = new Palette.Builder(sourceBitmap)
                .maximumColorCount(32)
                .resizeBitmapArea(0).generate();
        try {
            // The bitmap is only needed to build the palette, so it is freed right away; a failure
            // while recycling is ignored and the palette is still cached.
            sourceBitmap.recycle();
        } catch (Exception ignore) {
        }

        return createCacheEntry(source, palette);
    }

    @Override
    protected @NonNull
    Class<PaletteCache> getCacheClass() {
        return PaletteCache.class;
    }

    @Override
    protected @NonNull
    Class<Palette> getOutputClass() {
        return Palette.class;
    }


    public static class Builder extends ImageRequest.Builder<Builder, Palette, PaletteRequest> {

        protected Builder(@NonNull RequestManager manager, @NonNull String source) {
            super(manager, source);
        }

        @Override
        protected PaletteRequest createRequest(@NonNull Context context) {
            return new PaletteRequest(context, this);
        }
    }

    public static final int MAX_SIZE = 1024;
}
