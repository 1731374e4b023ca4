package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * Wraps an e_2 drawable. Its size is read once at construction and stays fixed while cached.
 */
public class GifDrawableEntry extends CacheEntry<pl.droidsonroids.gif.e_2> {

    private final pl.droidsonroids.gif.e_2 drawable;
    private final int byteCount;
    private final int targetWidth;
    private final int targetHeight;

    private GifDrawableEntry(Builder builder) {
        super(builder);
        drawable = Builder.getDrawable(builder);
        // A null drawable, or one for which y() is true, counts as 0 against the cache limit.
        byteCount = (drawable != null && !drawable.y()) ? drawable.n() : 0;
        targetWidth = Builder.getTargetWidth(builder);
        targetHeight = Builder.getTargetHeight(builder);
    }

    @Override
    public int getSize() {
        return byteCount;
    }

    @Override
    @Nullable
    public pl.droidsonroids.gif.e_2 getOutput() {
        // After release this returns null, so callers never receive the released drawable.
        return !isReleased() ? drawable : null;
    }

    @Override
    public boolean releaseResources() {
        // Always reports success, even when z() throws, so the entry is marked released and never
        // retried.
        if (drawable != null) {
            try {
                drawable.z();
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

    public final static class Builder extends CacheEntry.Builder<Builder, pl.droidsonroids.gif.e_2> {
        private final pl.droidsonroids.gif.e_2 drawable;
        /**
         * Defaults of 1 are used when the caller never sets a target size.
         */
        private int targetWidth = 1;
        private int targetHeight = 1;

        public Builder(@NonNull ContentSource source, @Nullable pl.droidsonroids.gif.e_2 drawable) {
            super(source);
            this.drawable = drawable;
        }

        public GifDrawableEntry build() {
            return new GifDrawableEntry(this);
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        static pl.droidsonroids.gif.e_2 getDrawable(Builder builder) {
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
