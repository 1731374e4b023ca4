/*
 * Holds a decoded bitmap for the content cache together with the values it was made with: target
 * width and height, blur radius, sample size and density, which are exposed through getters. The
 * nested Builder collects these and build() copies them into the entry, whose fields are final.
 * The size reported to the cache is the bitmap's byte count, taken once at construction; releasing
 * recycles the bitmap, and getOutput then returns null.
 */
package org.lansaza.lib.content.cache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * A decoded bitmap with the target size, blur, sample size and density it was made for.
 */
public class BitmapEntry extends CacheEntry<Bitmap> {
    private final Bitmap bitmap;
    private final int targetWidth;
    private final int targetHeight;
    private final int blurRadius;
    private final int sampleSize;
    private final float density;
    private final int byteCount;

    private BitmapEntry(Builder builder) {
        super(builder);
        bitmap = builder.bitmap;
        targetWidth = builder.targetWidth;
        targetHeight = builder.targetHeight;
        blurRadius = builder.blurRadius;
        sampleSize = builder.sampleSize;
        density = builder.density;
        // The byte count is fixed here, so getSize stays the same after the bitmap is recycled; a
        // null or already recycled bitmap counts as 0 bytes.
        byteCount = bitmap != null && !bitmap.isRecycled() ? bitmap.getByteCount() : 0;
    }

    @Override
    public int getSize() {
        return byteCount;
    }

    @Nullable
    @Override
    public Bitmap getOutput() {
        // After release the recycled bitmap is no longer handed out; isReleased comes from
        // CacheEntry.
        return !isReleased() ? bitmap : null;
    }

    @Override
    protected boolean releaseResources() {
        // The recycled check makes a second release harmless, and true is returned even when there
        // is no bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public float getDensity() {
        return density;
    }

    public static class Builder extends CacheEntry.Builder<Builder, Bitmap> {
        private final Bitmap bitmap;
        /**
         * Values an entry gets when a setter isn't called: sizes, blur and density 0, sample size
         * 1.
         */
        private int targetWidth = 0;
        private int targetHeight = 0;
        private int blurRadius = 0;
        private int sampleSize = 1;
        private float density = 0;

        public Builder(@NonNull ContentSource source, @Nullable Bitmap bitmap) {
            super(source);
            this.bitmap = bitmap;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setBlurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return this;
        }

        public Builder setDensity(float density) {
            this.density = density;
            return this;
        }

        @Override
        public BitmapEntry build() {
            return new BitmapEntry(this);
        }
    }
}
