/*
 * Draws a Material icon through the Iconics library as a white 48 dp drawable. As a
 * ContentSourceProvider keyed by the icon's name, it always exists and always reports a size of 0.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;

/**
 * A Material icon drawn as the placeholder of an image or movie request.
 */
public class MaterialIconSource extends ContentSourceProvider<Drawable> {
    private static final int SIZE_DP = 48;
    private final IIcon icon;

    public MaterialIconSource(@Nullable KContext kContext, @NonNull IIcon icon) {
        // The same icon gives the same key, so a cached drawable of it is never seen as outdated.
        super("provider://icon/" + icon.getName());
        this.icon = icon;
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return true;
    }

    @NonNull
    @Override
    public Class<Drawable> getOutputClass() {
        return Drawable.class;
    }

    @NonNull
    @Override
    protected Drawable fetch(@NonNull Context context, @NonNull LoadOptions options) {
        // A new drawable is made on each fetch.
        return new IconicsDrawable(context, icon).color(Color.WHITE).sizeDp(SIZE_DP);
    }
}
