/*
 * Draws an animated GIF at a set width, with the height taken from the movie's aspect ratio, and
 * applies rotation, alpha, a colour filter and dim on each draw. The content comes from two
 * requests set together: the metadata request gives the aspect, and the drawable request is loaded
 * on first need and kept until new requests arrive. onMeasure and onDraw both read getAspect, so
 * the measured size and the drawn bounds follow the same ratio. While the drawable runs, onDraw
 * schedules the next redraw from the current frame's duration, and hasTimeQueue reports that same
 * running state. Setters store a value and redraw, and the width setter also asks for layout.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.request.GifDrawableRequest;
import org.lansaza.lib.content.request.GifMetaDataRequest;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MovieMode;
import org.lansaza.lib.options.Rotate;

import pl.droidsonroids.gif.GifAnimationMetaData;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Draws a GIF movie at the set width, keeping its aspect ratio, with alpha, colour filter and dim;
 * while the movie plays it asks to be drawn again.
 */
@SuppressLint("ViewConstructor")
public class MovieView extends View implements RotationView, TimeQueueView {
    private final KContext kContext;
    private final boolean hasOwnLayer;
    private final RotationHelper rotationHelper;
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private GifMetaDataRequest metaRequest;
    private GifDrawableRequest drawableRequest;
    private GifDrawable drawable;
    private MovieMode movieMode;
    /**
     * Drawn width of the movie in pixels, without padding; the height is this times getAspect.
     */
    private float bitmapWidth = 100;
    /**
     * gifAlpha, colorFilterAmount and dim are percentages; onDraw clamps alpha and dim to 0..100
     * before use.
     */
    private float gifAlpha = 100;
    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    private float colorFilterAmount = 100;
    private int colorFilterColor = 0xFFFFFFFF;
    private float dim = 0;

    public MovieView(KContext kContext, boolean hasOwnLayer) {
        super(kContext.getAndroidContext());
        this.kContext = kContext;
        this.hasOwnLayer = hasOwnLayer;
        this.rotationHelper = new RotationHelper(kContext, this);
    }

    @Override
    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    @Override
    public boolean hasTimeQueue() {
        return drawable != null && drawable.isRunning();
    }

    public void setContentRequests(GifMetaDataRequest metaRequest, GifDrawableRequest drawableRequest) {
        this.metaRequest = metaRequest;
        this.drawableRequest = drawableRequest;
        // Drops the loaded drawable so the next getDrawable loads from the new request; layout is
        // requested because the aspect can change with the content.
        this.drawable = null;
        requestLayout();
        invalidate();
    }

    private GifDrawable getDrawable() {
        if (drawable == null && drawableRequest != null) {
            // Loaded lazily and kept; if loadOutput gives null, the next call tries again.
            drawable = drawableRequest.loadOutput(getContext());
        }
        return drawable;
    }

    /**
     * Height over width: the metadata first, then the drawable's intrinsic size, then 1 (square)
     * when neither has a positive width. A 320×240 GIF gives 0.75, so a width of 100 measures
     * 100×75.
     */
    private float getAspect() {
        if (metaRequest != null) {
            GifAnimationMetaData meta = metaRequest.loadOutput(getContext());
            if (meta != null && meta.getWidth() > 0) {
                return (float) meta.getHeight() / meta.getWidth();
            }
        }
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            return (float) d.getIntrinsicHeight() / d.getIntrinsicWidth();
        }
        return 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounded up so a fractional width still fits, e.g. 100.4 measures as 101; the bounds in
        // onDraw truncate instead.
        int w = (int) Math.ceil(bitmapWidth);
        int h = (int) Math.ceil(bitmapWidth * getAspect());
        setMeasuredDimension(w + getPaddingLeft() + getPaddingRight(),
                h + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GifDrawable d = getDrawable();
        if (d == null) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The rotation is applied after the padding shift, in the content's coordinates.
        rotationHelper.apply(canvas);
        d.setBounds(0, 0, (int) bitmapWidth, (int) (bitmapWidth * getAspect()));
        // Alpha percent to 0..255, e.g. 50 gives 127.
        d.setAlpha((int) (255 * Math.max(0f, Math.min(100f, gifAlpha)) / 100f));
        // The filter writes into the reused colorMatrix; the dim matrix below is concatenated
        // after it.
        colorFilter.apply(colorMatrix, colorFilterAmount / 100f, colorFilterColor);
        if (dim > 0) {
            // Dim scales red, green and blue by f and leaves alpha; a dim of 25 gives f = 0.75, a
            // dim of 100 gives black.
            float f = 1f - Math.min(100f, dim) / 100f;
            colorMatrix.postConcat(new ColorMatrix(new float[]{
                    f, 0, 0, 0, 0, 0, f, 0, 0, 0, 0, 0, f, 0, 0, 0, 0, 0, 1, 0}));
        }
        d.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        d.draw(canvas);
        canvas.restore();
        if (d.isRunning()) {
            // The redraw waits for the current frame's duration but never less than 16 ms, so a 10
            // ms frame is redrawn after 16 ms.
            postInvalidateDelayed(Math.max(16, d.getFrameDuration(d.getCurrentFrameIndex())));
        }
    }

    public void setMovieMode(MovieMode movieMode) {
        this.movieMode = movieMode;
        invalidate();
    }

    /**
     * The width changes the measured size, so layout is needed as well as a redraw.
     */
    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
        requestLayout();
        invalidate();
    }

    public void setRotateMode(Rotate mode) {
        rotationHelper.setMode(mode);
        invalidate();
    }

    public void setRotateOffset(float offset) {
        rotationHelper.setOffset(offset);
        invalidate();
    }

    public void setRotateRadius(float radius) {
        rotationHelper.setRadius(radius);
        invalidate();
    }

    public void setGifAlpha(float gifAlpha) {
        this.gifAlpha = gifAlpha;
        invalidate();
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
        // Null becomes NONE so onDraw can call apply without a null check.
        this.colorFilter = colorFilter == null ? BitmapColorFilter.NONE : colorFilter;
        invalidate();
    }

    public void setColorFilterAmount(float colorFilterAmount) {
        this.colorFilterAmount = colorFilterAmount;
        invalidate();
    }

    public void setColorFilterColor(int colorFilterColor) {
        this.colorFilterColor = colorFilterColor;
        invalidate();
    }

    public void setDim(float dim) {
        this.dim = dim;
        invalidate();
    }
}
