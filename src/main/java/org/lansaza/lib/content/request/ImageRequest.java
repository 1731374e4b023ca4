/*
 * Decodes an image source into a Bitmap sized to fit a target box, for subclasses that turn that
 * bitmap into their own output. The constructor fixes the target width and height, the base
 * scaling and the per-scaling blur radius from the builder and device limits.
 * decodeWithMemoryRetry then takes the SVG path or decodeByType, which dispatches on the source's
 * output class to a stream, file, bitmap or drawable decoder. Each decoder sizes its output with
 * computeTargetSize, which reads the mutable sampleSize field that decodeWithMemoryRetry raises
 * after an out-of-memory error, and ends in scaleBitmap.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caverock.androidsvg.SVG;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.lansaza.config.AppConfig;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.KustomConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.content.source.MaterialIconSource;
import org.lansaza.lib.utils.BitmapBlurUtils;

/**
 * A request that return an image
 */
public abstract class ImageRequest<OutputType, CacheType extends CacheEntry<OutputType>, RequestType
        extends ImageRequest<OutputType, CacheType, ?>> extends ContentRequest<OutputType, CacheType, RequestType> {

    private static final String TAG2 = AppLog.getTag(ImageRequest.class);

    /**
     * Base sample divisor fixed in the constructor; decodeWithMemoryRetry starts every decode from
     * it.
     */
    private final int scaling;
    private final int targetWidth;
    private final int targetHeight;
    /**
     * Blur radius already divided by scaling, so it applies to the shrunk bitmap; for a positive
     * blur the constructor loop keeps it at 25 or below.
     */
    private final float blurRadius;
    private final boolean vector;
    private final boolean keepAspect;
    private float density;
    /**
     * Divisor that computeTargetSize applies to every target size. decodeWithMemoryRetry sets it
     * before decoding and doubles it after each out-of-memory error.
     */
    private int sampleSize = 1;

    ImageRequest(@NonNull Context context, Builder<?, OutputType, RequestType> builder) {
        super(context, builder);
        AppConfig config = AppConfig.Companion.get(context);
        this.vector = Builder.isVector(builder);
        this.keepAspect = Builder.isKeepAspect(builder);
        this.density = Builder.getDensity(builder);

        // A zero width or height means no limit other than the device's maximum texture size; any
        // other value is capped at that size.
        int scaledWidth = Builder.getWidth(builder) == 0 ? config.getMaxTextureSize(context) :
                Math.min(Builder.getWidth(builder), config.getMaxTextureSize(context));
        int scaledHeight = Builder.getHeight(builder) == 0 ? config.getMaxTextureSize(context) :
                Math.min(Builder.getHeight(builder), config.getMaxTextureSize(context));
        // Example: a 3000x2000 target with a pixel limit of 3,000,000 has an area of 6,000,000, so
        // adj is sqrt(0.5) ≈ 0.7071 and the target becomes 2121x1414, keeping the aspect ratio.
        if (scaledHeight * scaledWidth > config.getMaxPixels(context)) {
            // adj scales the area, so each side takes its square root
            double adj = Math.sqrt(1.0 / ((double) scaledHeight * scaledWidth) * config.getMaxPixels(context));
            scaledWidth = Long.valueOf(Math.round(scaledWidth * adj)).intValue();
            scaledHeight = Long.valueOf(Math.round(scaledHeight * adj)).intValue();
        }
        targetWidth = scaledWidth;
        targetHeight = scaledHeight;
        int scaling = Builder.getSampleSize(builder);
        // A builder sample size of zero means automatic: 2 only when a KContext is present, the
        // app runs in multi-process mode and the device is low end, otherwise 1.
        if (scaling == 0) {
            // Use a coarser sample size on low end devices in multi process mode
            scaling = builder.kContext != null && KustomApp.isMultiProcess() && BuildEnv.isLowEnd() ? 2 : 1;
        }
        float blur = Builder.getBlur(builder);
        // Each doubling of scaling halves the blur radius needed on the shrunk image. Example:
        // blur 60 with scaling 1 becomes scaling 2 (30 is still over 25) and then 4, leaving a
        // stored radius of 15.
        while (blur / scaling > 25f) {
            scaling *= 2;
        }

        this.scaling = scaling;
        this.blurRadius = blur / scaling;
    }

    @NonNull
    private Bitmap decodeStreamScaled(@NonNull InputStream inputStream) {
        // The whole stream is decoded at full size before scaling, so the full-size image is held
        // in memory once.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) {
            // An undecodable stream ends here with an unchecked exception, unlike the IOException
            // of the file and sampled decoders.
            throw new IllegalStateException("Unable to decode bitmap, bitmap is null!");
        }
        Point targetSize = computeTargetSize(bitmap.getWidth(), bitmap.getHeight(), false);
        return scaleBitmap(bitmap, targetSize.x, targetSize.y);
    }

    @NonNull
    private Bitmap copyScaled(@NonNull Bitmap bitmap) {
        Point targetSize = computeTargetSize(bitmap.getWidth(), bitmap.getHeight(), false);
        Bitmap scaledBitmap = scaleBitmap(bitmap, targetSize.x, targetSize.y);
        // Always returns a bitmap other than the one the source gave. scaleBitmap hands back the
        // same object when no resize is needed, so that case is copied, and callers such as
        // PaletteRequest can recycle the result without freeing the source's bitmap.
        return scaledBitmap != bitmap ? scaledBitmap : scaledBitmap.copy(defaultConfig(), false);
    }

    @NonNull
    private Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        // Android reports a negative intrinsic size for drawables that have none, so anything
        // below 1 falls back to the drawable's current bounds.
        float sizeX = drawable.getIntrinsicWidth();
        float sizeY = drawable.getIntrinsicHeight();
        if (sizeY < 1 || sizeX < 1) {
            sizeX = drawable.getBounds().width();
            sizeY = drawable.getBounds().height();
        }
        // Any drawable that is not a BitmapDrawable may be scaled up to fill the target, unless
        // getSource() is a ContentSourceProvider.
        Point targetSize = computeTargetSize(sizeX, sizeY, !(drawable instanceof BitmapDrawable) &&
                !(getSource() instanceof ContentSourceProvider));
        // Bitmap.createBitmap throws on a zero width or height, so empty bounds are logged and
        // replaced by a 10x10 bitmap.
        if (targetSize.x < 1 || targetSize.y < 1) {
            AppLog.warn(TAG2, "Invalid drawable size: " +this);
            targetSize.set(10,10);
        }

        Bitmap bitmap = Bitmap.createBitmap(targetSize.x, targetSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are reset to the bitmap size so the drawable fills the whole canvas.
        drawable.setBounds(0, 0, targetSize.x, targetSize.y);
        drawable.draw(canvas);
        return bitmap;
    }

    @NonNull
    private Bitmap decodeFileScaled(@NonNull File sourceFile) throws IOException {
        String filePath = sourceFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = defaultConfig();
        // The first pass only reads the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        Point targetSize = computeTargetSize(options.outWidth, options.outHeight, false);
        // The sampling factor from BitmapBlurUtils is computed from the real dimensions and the
        // target. The second pass decodes a reduced bitmap, and scaleBitmap brings it to the exact
        // target size.
        int inSampleSize = BitmapBlurUtils.calculateInSampleSize(options, targetSize.x, targetSize.y);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("Unable to decode bitmap, bitmap is null!");
        }
        return scaleBitmap(bitmap, targetSize.x, targetSize.y);
    }

    @NonNull
    private Bitmap decodeStreamSampled(@NonNull InputStream inputStream) throws IOException {
        // The stream can be read once only, so it is read into memory for the two decode passes.
        byte[] data = IOUtils.toByteArray(inputStream);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same two-pass decode as decodeFileScaled, run on the in-memory bytes.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Point targetSize = computeTargetSize(options.outWidth, options.outHeight, false);
        int inSampleSize = BitmapBlurUtils.calculateInSampleSize(options, targetSize.x, targetSize.y);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bmp == null) {
            throw new IOException("Unable to decode bitmap, bitmap is null!");
        }
        return scaleBitmap(bmp, targetSize.x, targetSize.y);
    }


    @NonNull
    private Bitmap decodeByType(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        Bitmap bmp;
        if (source.getOutputClass().equals(InputStream.class)) {
            try (InputStream is = (InputStream) source.load(context)) {
                // Asset and ParcelFileDescriptor streams are decoded in one pass at full size. Any
                // other stream is first read fully into memory for the sampled decode.
                // Try-with-resources closes the stream in both cases.
                if (is instanceof AssetManager.AssetInputStream || is instanceof ParcelFileDescriptor.AutoCloseInputStream) {
                    bmp = decodeStreamScaled(is);
                } else {
                    bmp = decodeStreamSampled(is);
                }
            }
        } else if (source.getOutputClass().equals(File.class)) {
            File file = (File) source.load(context);
            // A null file, an unreadable file or a directory is reported as FileNotFoundException
            // before any decoding.
            if (file != null && file.canRead() && !file.isDirectory()) {
                bmp = decodeFileScaled(file);
            } else {
                throw new FileNotFoundException("Invalid file: " + file);
            }
        } else if (source.getOutputClass().equals(Bitmap.class)) {
            Bitmap sourceBmp = (Bitmap) source.load(context);
            if (sourceBmp != null) {
                // A recycled bitmap can no longer be read, so it fails with IOException, while a
                // null bitmap fails with FileNotFoundException.
                if (!sourceBmp.isRecycled()) {
                    bmp = copyScaled(sourceBmp);
                } else {
                    throw new IOException("Recycled bitmap from Parcel source");
                }
            } else {
                throw new FileNotFoundException("Unable to get Bitmap from source");
            }
        } else if (source.getOutputClass().equals(Drawable.class)) {
            Drawable drawable = (Drawable) source.load(context);
            if (drawable != null) {
                bmp = drawableToBitmap(drawable);
            } else {
                throw new FileNotFoundException("Unable to get Bitmap from source");
            }
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
        return bmp;
    }

    @NonNull
    private Bitmap decodeSvgSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        InputStream is = null;
        try {
            // SVG rendering only accepts File sources. This refusal and any other Exception in the
            // block are rethrown wrapped in IOException; OutOfMemoryError is not an Exception, so
            // it still reaches decodeWithMemoryRetry.
            if (!source.getOutputClass().equals(File.class)) {
                throw new UnsupportedOperationException("Source is not supported");
            }

            File file = (File) source.load(context);
            if (file == null || !file.canRead()) {
                throw new FileNotFoundException("Unable to get File from source");
            }

            is = new FileInputStream(file);
            SVG svg = SVG.getFromInputStream(is);
            // The stream is closed as soon as parsing is done; the catch and finally blocks close
            // it again on the failure path.
            is.close();

            float sizeX = svg.getDocumentWidth();
            float sizeY = svg.getDocumentHeight();
            // A document width or height of 1 or less falls back to the viewBox size.
            if (sizeY <= 1 || sizeX <= 1) {
                sizeX = svg.getDocumentViewBox().width();
                sizeY = svg.getDocumentViewBox().height();
            }

            // scaleUp is true, so an SVG is enlarged to fill the target box unless keepAspect was
            // set on the builder.
            Point targetSize = computeTargetSize(sizeX, sizeY, true);
            Bitmap bmp = Bitmap.createBitmap(targetSize.x, targetSize.y, Bitmap.Config.ARGB_8888);
            // One factor, derived from the widths, is applied to both axes, which works because
            // computeTargetSize keeps the aspect ratio. Example: a 24-wide document in a 480-wide
            // bitmap is drawn at scale 20.
            float scale = 1f / sizeX * targetSize.x;
            Canvas canvas = new Canvas(bmp);
            canvas.scale(scale, scale);
            svg.renderToCanvas(canvas);

            return bmp;
        } catch (Exception e) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignore) {
                }
            }
            throw new IOException(e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }


    private static Bitmap.Config defaultConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Fits the given size into the target area and divides it by the current sample size
     */
    @NonNull
    private Point computeTargetSize(float currentSizeX, float currentSizeY, boolean scaleUp) {
        float targetSizeX;
        float targetSizeY;
        // When scaling up is allowed, or the width overflows, the size is fitted to the width and
        // then to the height if it still overflows. Example: target 1000x800 and a source of
        // 2000x1000 gives 1000x500; with scaleUp and no keepAspect, a 100x50 source also becomes
        // 1000x500.
        if ((scaleUp && !keepAspect) || currentSizeX > targetWidth) {
            targetSizeX = targetWidth;
            targetSizeY = targetWidth * currentSizeY / currentSizeX;
            if (targetSizeY > targetHeight) {
                targetSizeX = targetHeight * currentSizeX / currentSizeY;
                targetSizeY = targetHeight;
            }
        } else if (!(currentSizeY > targetHeight)) {
            targetSizeX = currentSizeX;
            targetSizeY = currentSizeY;
        } else {
            targetSizeX = targetHeight * currentSizeX / currentSizeY;
            targetSizeY = targetHeight;
        }
        // The sample size divides both sides, and the int cast truncates. Example: 1000x500 with
        // sampleSize 2 gives 500x250.
        targetSizeX = targetSizeX / sampleSize;
        targetSizeY = targetSizeY / sampleSize;
        return new Point((int) targetSizeX, (int) targetSizeY);
    }

    @NonNull
    private Bitmap scaleBitmap(@NonNull Bitmap bitmap, int width, int height) {
        // Returns the same instance when the size already matches or the bitmap is recycled;
        // copyScaled depends on this identity check.
        if (!bitmap.isRecycled() && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    int getBlurRadius() {
        // The stored radius is a float, so it is rounded to the nearest whole pixel here.
        return Math.round(blurRadius);
    }

    int getSampleSize() {
        return sampleSize;
    }

    int getTargetHeight() {
        return targetHeight;
    }

    int getTargetWidth() {
        return targetWidth;
    }

    float getDensity() {
        return density;
    }

    @Override
    protected int getDefaultMaxAge(@NonNull Context context) {
        // Integer.MAX_VALUE makes the default maximum age effectively unlimited.
        return Integer.MAX_VALUE;
    }

    @Override
    protected int getDefaultFresh(@NonNull Context context) {
        // The config gives milliseconds and this returns seconds; 3,600,000 ms becomes 3600.
        return (int) (KustomConfig.Companion.get(context).getCacheTimeMillis() / 1000);
    }

    @NonNull
    @Override
    protected ContentSourceProvider createSource(@Nullable KContext context) {
        // Image requests use a MaterialIconSource for the image icon as their default source
        // provider.
        return new MaterialIconSource(context, CommunityMaterial.Icon.cmd_image);
    }

    @Override
    public String toString() {
        return super.toString() +
                "&scaling=" + scaling +
                "&target=" + targetWidth + 'x' + targetHeight +
                "&blur=" + blurRadius +
                "&vector=" + vector;
    }

    /**
     * Decodes the source, doubling the sample size (up to 8 times the scaling) on out of memory errors
     */
    protected Bitmap decodeWithMemoryRetry(@NonNull Context context, @NonNull ContentSource source)
            throws Exception {
        // Each decode starts from the base scaling and allows four attempts. Example: with scaling
        // 1 it tries 1, 2, 4 and 8, then 16 exceeds 8 and the loop gives up with IOException.
        sampleSize = scaling;
        while (sampleSize <= scaling * 8) {
            try {
                // The vector flag alone picks the SVG path, whatever the source type; a source
                // that is not a File then fails with IOException.
                if (vector) {
                    return decodeSvgSource(context, source);
                } else {
                    return decodeByType(context, source);
                }
            } catch (OutOfMemoryError e) {
                AppLog.warn(TAG2, "Out of memory, scaling by: " + sampleSize);
                sampleSize = sampleSize * 2;
            }
        }
        throw new IOException("Unable to decode bitmap, not enough memory!");
    }

    @SuppressWarnings("WeakerAccess")
    public static abstract class Builder<B extends ContentRequest.Builder<B, OutputType, RequestType>,
            OutputType, RequestType extends ImageRequest<OutputType, ?, ?>> extends ContentRequest.Builder<B,
            OutputType, RequestType> {

        /**
         * Zero for width, height and sampleSize means automatic, as handled in the ImageRequest
         * constructor; a blur of zero adds no scaling.
         */
        private boolean vector = false;
        private float blur = 0;
        private boolean keepAspect = false;
        private int width = 0;
        private int height = 0;
        private int sampleSize = 0;
        private float density = 0;

        protected Builder(@NonNull RequestManager manager, @NonNull String source) {
            super(manager, source);
        }

        /**
         * The request constructor reads the builder's settings through these static accessors.
         */
        static float getBlur(Builder builder) {
            return builder.blur;
        }

        static boolean isVector(Builder builder) {
            return builder.vector;
        }

        static int getSampleSize(Builder builder) {
            return builder.sampleSize;
        }

        static boolean isKeepAspect(Builder builder) {
            return builder.keepAspect;
        }

        static float getDensity(Builder builder) {
            return builder.density;
        }

        static int getHeight(Builder builder) {
            return builder.height;
        }

        static int getWidth(Builder builder) {
            return builder.width;
        }

        /**
         * If the source is a SVG File defines if it should be rendered as image or vector graphics
         *
         * @param vector True if must be vector
         * @return this
         */
        public B setVector(boolean vector) {
            this.vector = vector;
            return self();
        }

        /**
         * Defines a blur amount to apply
         *
         * @param blur the blur radius, values above 25f raise the scaling
         * @return this
         */
        public B setBlur(float blur) {
            this.blur = blur;
            return self();
        }

        /**
         * Defines a scaling value to apply to reduce the quality
         *
         * @param sampleSize the scaling, 0 to pick one automatically
         * @return this
         */
        public B setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return self();
        }

        /**
         * Defines if scalable sources should keep their size instead of being fitted to the target width
         *
         * @param keepAspect True if the size should be kept
         * @return this
         */
        public B setKeepAspect(boolean keepAspect) {
            this.keepAspect = keepAspect;
            return self();
        }

        /**
         * Defines a target screen density
         *
         * @param density the target density
         * @return this
         */
        public B setDensity(float density) {
            this.density = density;
            return self();
        }


        /**
         * Define the target image height
         *
         * @param height the target height, 0 to use the maximum texture size
         * @return this
         */
        public B setHeight(int height) {
            this.height = height;
            return self();
        }

        /**
         * Define the target image width
         *
         * @param width the target width, 0 to use the maximum texture size
         * @return this
         */
        public B setWidth(int width) {
            this.width = width;
            return self();
        }
    }
}
