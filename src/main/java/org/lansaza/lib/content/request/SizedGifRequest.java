/*
 * Shared base for GIF requests. The constructor divides the requested or screen-derived size by a
 * sample size to fix a maximum output width and height. readMetaData opens InputStream or File
 * sources, and calculateSampleSize uses it to pick a power-of-two downscale that subclasses pass
 * to their decoders. It also replaces the ContentRequest defaults for max age and freshness, and
 * supplies a movie-roll icon source when neither a primary nor a fallback source is given.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.config.KustomConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.content.source.MaterialIconSource;
import org.lansaza.lib.utils.ScreenUtils;

import pl.droidsonroids.gif.GifAnimationMetaData;

public abstract class SizedGifRequest<OutputType, CacheType extends CacheEntry<OutputType>, RequestType extends SizedGifRequest<OutputType, CacheType, ?>>
        extends ContentRequest<OutputType, CacheType, RequestType> {
    private final int maxWidth;
    private final int maxHeight;

    protected SizedGifRequest(@NonNull Context context, Builder<?, OutputType, RequestType> builder) {
        super(context, builder);
        int s = Builder.getSampleSize(builder);
        // A sample size of 0 means none was set. In preview mode in a multi-process app both sides
        // are halved; otherwise there is no reduction.
        if ((s == 0) && (builder.kContext != null) && KustomApp.isMultiProcess() && builder.kContext.isPreviewMode())
            s = 2;
        else if (s == 0)
            s = 1;
        // defaultSize is used for any side the builder left at 0.
        int defaultSize = builder.kContext != null ? builder.kContext.getState().getMaxScreenSize() : ScreenUtils.getLargestSide(context);
        // Integer division followed by clamping to 1 keeps both sides positive, which the
        // subclasses' staleness ratios divide by. For example, a default of 1920 with s = 2 gives
        // 960, and a requested 1 with s = 2 gives 0, raised to 1.
        int w = (Builder.getRequestedWidth(builder) == 0 ? defaultSize : Builder.getRequestedWidth(builder)) / s;
        int h = (Builder.getRequestedHeight(builder) == 0 ? defaultSize : Builder.getRequestedHeight(builder)) / s;
        this.maxWidth = Math.max(1, w);
        this.maxHeight = Math.max(1, h);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Only InputStream and File source outputs are accepted; any other output class throws
     * UnsupportedOperationException. Each call loads the source again.
     */
    @NonNull
    protected GifAnimationMetaData readMetaData(@NonNull Context context, @NonNull ContentSource source) throws Exception{
        if (source.getOutputClass().equals(InputStream.class)) {
            // The stream is closed after the metadata is parsed, whether or not parsing succeeds.
            try (InputStream inputStream = (InputStream) source.load(context); ) {
                return new GifAnimationMetaData(inputStream);
            }
        } else if (source.getOutputClass().equals(File.class)) {
            File file = (File) source.load(context);
            if (file != null && file.canRead()) {
                return new GifAnimationMetaData(file);
            } else {
                throw new FileNotFoundException("Unable to get File from source");
            }
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    /**
     * The ContentRequest constructor calls this, getDefaultFresh and createSource before this
     * class's fields are assigned, so these overrides must not read maxWidth or maxHeight. When
     * the builder sets no max age, the limit becomes Integer.MAX_VALUE seconds.
     */
    @Override
    protected int getDefaultMaxAge(@NonNull Context context) {
        return Integer.MAX_VALUE;
    }

    @Override
    protected int getDefaultFresh(@NonNull Context context) {
        // Uses the configured content max age, not the refresh interval ContentRequest uses, as
        // the default freshness window that shouldReload applies to local sources.
        return (int) (KustomConfig.Companion.get(context).getContentMaxAgeMillis() / 1000);
    }

    @NonNull
    @Override
    protected ContentSourceProvider createSource(@Nullable KContext kContext) {
        // Used by the ContentRequest constructor only when neither source string produced a
        // source.
        return new MaterialIconSource(kContext, CommunityMaterial.Icon.cmd_movie_roll);
    }

    /**
     * Get a debug string for this request
     */
    @Override
    public String toString() {
        return super.toString() + "&size=" + maxWidth + "x" + maxHeight;
    }

    /**
     * Doubles reScale while both sides, divided by 1.8 times reScale, still exceed the maximum; it
     * stops as soon as either side fits. For example, 4000x3000 into 960x960: at 1, both 2222 and
     * 1666 exceed; at 2, the height 833 fits, so 2 is returned.
     */
    protected int calculateSampleSize(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        GifAnimationMetaData metaData = readMetaData(context, source);
        int reScale = 1;
        while (
                (metaData.getWidth() / (reScale * 1.8) > getMaxWidth()) &&
                        (metaData.getHeight() / (reScale * 1.8) > getMaxHeight()))
            reScale *= 2;
        return reScale;
    }

    public static abstract class Builder<B extends ContentRequest.Builder<B, OutputType, RequestType>, OutputType, RequestType extends SizedGifRequest<OutputType, ?, ?>>
            extends ContentRequest.Builder<B, OutputType, RequestType> {

        /**
         * Zero in any of these fields means unset: width and height fall back to the
         * screen-derived default, and the sample size follows the constructor's rule.
         */
        private int requestedWidth = 0;
        private int requestedHeight = 0;
        private int sampleSize = 0;

        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        static int getSampleSize(Builder builder) {
            return builder.sampleSize;
        }

        static int getRequestedHeight(Builder builder) {
            return builder.requestedHeight;
        }

        static int getRequestedWidth(Builder builder) {
            return builder.requestedWidth;
        }

        /**
         * Set the sample size to be used when generating the bitmap
         *
         * @param sampleSize The sample size
         */
        public B setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return self();
        }

        /**
         * Set the required bitmap height
         */
        public B setRequestedHeight(int requestedHeight) {
            this.requestedHeight = requestedHeight;
            return self();
        }

        /**
         * Set the required bitmap width
         */
        public B setRequestedWidth(int requestedWidth) {
            this.requestedWidth = requestedWidth;
            return self();
        }

    }
}
