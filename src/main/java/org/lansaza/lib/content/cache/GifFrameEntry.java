/*
 * Cache entry holding one GIF texture frame and the target width and height it was requested at,
 * with its byte size estimated once from the frame's dimensions. The Builder collects the source,
 * the frame and the target size for the private constructor, and releasing the entry recycles the
 * frame.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * Wraps a GifTexImage2D frame. Its size is fixed at construction.
 */
public class GifFrameEntry extends CacheEntry<pl.droidsonroids.gif.GifTexImage2D> {

    private final pl.droidsonroids.gif.GifTexImage2D frame;
    private final int byteCount;
    private final int targetWidth;
    private final int targetHeight;

    private GifFrameEntry(Builder builder) {
        super(builder);
        // The frame must be read before byteCount is computed below.
        frame = Builder.getFrame(builder);
        targetWidth = Builder.getTargetWidth(builder);
        targetHeight = Builder.getTargetHeight(builder);
        // Estimated as width * height * 4. For example, 200 and 100 give 80,000. A null frame counts as
        // 0.
        byteCount = frame != null ? frame.getWidth() * frame.getHeight() * 4 : 0;
    }

    @Override
    public int getSize() {
        return byteCount;
    }

    @Override
    public boolean releaseResources() {
        // Always reports success, even when recycle() throws, so the entry is marked released and never
        // retried.
        if (frame != null) {
            try {
                frame.recycle();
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

    @Override
    @Nullable
    public pl.droidsonroids.gif.GifTexImage2D getOutput() {
        // Returns the stored frame whether or not the entry has been released; unlike
        // GifDrawableEntry, there is no isReleased check here.
        return frame;
    }

    public final static class Builder extends CacheEntry.Builder<GifFrameEntry.Builder, pl.droidsonroids.gif.GifTexImage2D> {
        private final pl.droidsonroids.gif.GifTexImage2D frame;
        /**
         * Target size defaults to 1 x 1 when the setters are not called.
         */
        private int targetWidth = 1;
        private int targetHeight = 1;

        public Builder(@NonNull ContentSource source, @Nullable pl.droidsonroids.gif.GifTexImage2D frame) {
            super(source);
            this.frame = frame;
        }

        /**
         * Each call wraps the same frame in a new entry with a freshly computed size.
         */
        public GifFrameEntry build() {
            return new GifFrameEntry(this);
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        /**
         * Static accessors that the entry's constructor uses to read the builder's private fields.
         */
        static pl.droidsonroids.gif.GifTexImage2D getFrame(Builder builder) {
            return builder.frame;
        }

        static int getTargetHeight(Builder builder) {
            return builder.targetHeight;
        }

        static int getTargetWidth(Builder builder) {
            return builder.targetWidth;
        }
    }
}
