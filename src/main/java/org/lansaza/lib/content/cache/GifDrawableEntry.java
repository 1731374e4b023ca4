/*
 * Cache entry holding a GIF drawable together with the target width and height it was requested
 * at. The Builder gathers the source, the drawable and the target size, and the private
 * constructor reads them back through static accessors. The entry's output disappears once it is
 * released, and releasing it recycles the drawable.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * Wraps a GifDrawable. Its size is read once at construction and stays fixed while cached.
 */
public class GifDrawableEntry extends CacheEntry<pl.droidsonroids.gif.GifDrawable> {

    private final pl.droidsonroids.gif.GifDrawable drawable;
    private final int byteCount;
    private final int targetWidth;
    private final int targetHeight;

    private GifDrawableEntry(Builder builder) {
        super(builder);
        // Read before byteCount, which depends on it.
        drawable = Builder.getDrawable(builder);
        // A null drawable, or a recycled one, counts as 0 against the cache limit.
        byteCount = (drawable != null && !drawable.isRecycled()) ? drawable.getFrameByteCount() : 0;
        targetWidth = Builder.getTargetWidth(builder);
        targetHeight = Builder.getTargetHeight(builder);
    }

    @Override
    public int getSize() {
        return byteCount;
    }

    @Override
    @Nullable
    public pl.droidsonroids.gif.GifDrawable getOutput() {
        // Returns null after release, so acquire on a released entry hands out null rather than a
        // recycled drawable.
        return !isReleased() ? drawable : null;
    }

    @Override
    public boolean releaseResources() {
        // Always reports success, even when recycle() throws, so the entry is marked released and never
        // retried.
        if (drawable != null) {
            try {
                drawable.recycle();
            } catch (Exception ignore) {
                //noinspection EmptyCatchBlock
            }
        }

        return true;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public final static class Builder extends CacheEntry.Builder<Builder, pl.droidsonroids.gif.GifDrawable> {
        private final pl.droidsonroids.gif.GifDrawable drawable;
        /**
         * Target size defaults to 1 x 1 when the setters are not called.
         */
        private int targetWidth = 1;
        private int targetHeight = 1;

        public Builder(@NonNull ContentSource source, @Nullable pl.droidsonroids.gif.GifDrawable drawable) {
            super(source);
            this.drawable = drawable;
        }

        /**
         * Each call wraps the same drawable in a new entry.
         */
        public GifDrawableEntry build() {
            return new GifDrawableEntry(this);
        }

        /**
         * Setters return the builder so calls can chain before build.
         */
        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        static pl.droidsonroids.gif.GifDrawable getDrawable(Builder builder) {
            return builder.drawable;
        }

        static int getTargetHeight(Builder builder) {
            return builder.targetHeight;
        }

        static int getTargetWidth(Builder builder) {
            return builder.targetWidth;
        }
    }
}
