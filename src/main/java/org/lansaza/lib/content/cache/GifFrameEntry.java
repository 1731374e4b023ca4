package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * Wraps an m_2 frame. Its size is fixed at construction.
 */
public class GifFrameEntry extends CacheEntry<pl.droidsonroids.gif.m_2> {

    private final pl.droidsonroids.gif.m_2 frame;
    private final int byteCount;
    private final int targetWidth;
    private final int targetHeight;

    private GifFrameEntry(Builder builder) {
        super(builder);
        frame = Builder.getFrame(builder);
        targetWidth = Builder.getTargetWidth(builder);
        targetHeight = Builder.getTargetHeight(builder);
        // Estimated as f() * d() * 4. For example, 200 and 100 give 80,000. A null frame counts as
        // 0.
        byteCount = frame != null ? frame.f() * frame.d() * 4 : 0;
    }

    @Override
    public int getSize() {
        return byteCount;
    }

    @Override
    public boolean releaseResources() {
        // Always reports success, even when i() throws, so the entry is marked released and never
        // retried.
        if (frame != null) {
            try {
                frame.i();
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
    public pl.droidsonroids.gif.m_2 getOutput() {
        return frame;
    }

    public final static class Builder extends CacheEntry.Builder<GifFrameEntry.Builder, pl.droidsonroids.gif.m_2> {
        private final pl.droidsonroids.gif.m_2 frame;
        /**
         * Defaults of 1 are used when the caller never sets a target size.
         */
        private int targetWidth = 1;
        private int targetHeight = 1;

        public Builder(@NonNull ContentSource source, @Nullable pl.droidsonroids.gif.m_2 frame) {
            super(source);
            this.frame = frame;
        }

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

        static pl.droidsonroids.gif.m_2 getFrame(Builder builder) {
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
