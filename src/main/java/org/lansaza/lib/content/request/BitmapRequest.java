/*
 * Image request that decodes a bitmap from a content source, optionally blurs and rescales it, and
 * wraps it in a BitmapEntry. The entry is tagged with the target size, blur radius, sample size
 * and density it was made with. isCacheStale compares those tags with the current request to
 * decide whether a cached bitmap can be reused. Its builder is the type that
 * RequestManager.newBitmapRequest returns.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.BitmapEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.utils.BitmapBlurUtils;
import org.lansaza.lib.utils.BitmapScaler;

public class BitmapRequest extends ImageRequest<Bitmap, BitmapEntry, BitmapRequest> {

    BitmapRequest(@NonNull Context context, ImageRequestBuilder builder) {
        super(context, builder);
    }

    @Override
    @NonNull
    protected BitmapEntry loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        // Effects run on the decoded bitmap before it is wrapped, so the cached entry already
        // holds the blurred or scaled result.
        return createCacheEntry(source, applyEffects(context, decodeWithMemoryRetry(context, source)));
    }

    @Override
    @NonNull
    protected Class<BitmapEntry> getCacheClass() {
        return BitmapEntry.class;
    }

    @Override
    @NonNull
    protected Class<Bitmap> getOutputClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    protected BitmapEntry createCacheEntry(@NonNull ContentSource source, @Nullable Bitmap output) {
        // A null output is replaced by a placeholder, so the entry never wraps null.
        return new BitmapEntry.Builder(source, output == null ? createPlaceholderBitmap() : output)
                .setTargetWidth(getTargetWidth())
                .setTargetHeight(getTargetHeight())
                .setBlurRadius(getBlurRadius())
                .setSampleSize(getSampleSize())
                .setDensity(getDensity())
                .build();
    }

    private Bitmap createPlaceholderBitmap() {
        // A blank 10 x 10 ARGB_8888 bitmap, which takes 400 bytes.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    protected Bitmap applyEffects(@NonNull Context context, @NonNull Bitmap bitmap) {
        // Blur runs before density scaling, and each step is skipped if the bitmap has been
        // recycled.
        if (!bitmap.isRecycled() && getBlurRadius() > 0) {
            bitmap = BitmapBlurUtils.blur(context, bitmap, getBlurRadius());
        }
        if (!bitmap.isRecycled() && getDensity() > 0) {
            bitmap = BitmapScaler.enhanceBitmap(context, bitmap, getDensity());
        }
        return bitmap;
    }

    @Override
    protected boolean isCacheStale(@NonNull Context context, @Nullable BitmapEntry existing) {
        // Existing is not present
        if (existing == null) {
            return true;
        }
        // Parent class is stale
        if (super.isCacheStale(context, existing)) {
            return true;
        }
        // Bitmap is too large
        if ((float) existing.getTargetHeight() / getTargetHeight() >= 1.5) {
            return true;
        }
        if ((float) existing.getTargetWidth() / getTargetWidth() >= 1.5) {
            return true;
        }
        // Bitmap is too small
        if ((float) existing.getTargetHeight() / getTargetHeight() <= 0.75) {
            return true;
        }
        if ((float) existing.getTargetWidth() / getTargetWidth() <= 0.75) {
            return true;
        }
        // Sample is different
        if (existing.getSampleSize() != getSampleSize()) {
            return true;
        }
        // Density is different
        if (existing.getDensity() != getDensity()) {
            return true;
        }
        // Blur is different
        if (existing.getBlurRadius() != getBlurRadius()) {
            return true;
        }
        return false;
    }

    public static class ImageRequestBuilder extends ImageRequest.Builder<BitmapRequest.ImageRequestBuilder, Bitmap, BitmapRequest> {
        protected ImageRequestBuilder(@NonNull RequestManager manager, @NonNull String cacheKey) {
            super(manager, cacheKey);
        }

        @Override
        protected BitmapRequest createRequest(@NonNull Context context) {
            return new BitmapRequest(context, this);
        }
    }

}
