/*
 * An abstract view that keeps the paint settings of a painted item and rebuilds one reused paint
 * from them on each getPaint call: colour, style, stroke, blend mode, a gradient or bitmap shader,
 * a bitmap colour filter and dim, an outer shadow and a blur mask. Subclasses give the object size
 * and draw the shape; onDraw shifts by the padding, applies a flip rotation and calls drawShape,
 * and onMeasure adds padding to the rotated size hooks. Setters that change geometry call
 * onShapeChanged for layout and redraw, the others only redraw. A bitmap fill holds an acquired
 * cache entry until the content request or the entry is replaced.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.view.View;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.BitmapEntry;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.Shadow;

/**
 * Base view of the painted items: it keeps the paint settings of a PaintModule (colour, stroke,
 * style, blend mode, gradient or bitmap fill, shadow and mask) and builds the paint its subclass
 * draws with. Subclasses give the object size and draw the shape.
 */
@SuppressLint("ViewConstructor")
public abstract class PaintView extends View implements RotationView {
    private final KContext kContext;
    private final boolean hasOwnLayer;
    /**
     * One paint for all draws; every getPaint resets it, so a paint obtained earlier changes on
     * the next call.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RotationHelper rotationHelper;
    private final Matrix shaderMatrix = new Matrix();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    private int color = 0xFFFFFFFF;
    private float strokeWidth = 0;
    private PaintStyle paintStyle = PaintStyle.FILL;
    private PaintMode paintMode = PaintMode.NORMAL;

    private Gradient gradient = Gradient.NONE;
    private int gradientColor = 0xFF000000;
    /**
     * Width and offset are percent of the gradient length; the centres are percent of the object
     * size, 50 being the middle.
     */
    private float gradientWidth = 100;
    private float gradientOffset = 0;
    private float gradientXCenter = 50;
    private float gradientYCenter = 50;

    private BitmapTileMode bitmapTileMode = BitmapTileMode.FIT_CENTER;
    /**
     * Zero means the bitmap is fitted over the object; a positive width with a tile mode that has
     * a width sets the bitmap's drawn width.
     */
    private float bitmapWidth = 0;
    private BitmapColorFilter bitmapFilter = BitmapColorFilter.NONE;
    private float bitmapFilterAmount = 100;
    private int bitmapFilterColor = 0xFFFFFFFF;
    private float bitmapDim = 0;
    /**
     * Also the radius of the blurred mask, through getMaskBlur.
     */
    private float bitmapBlur = 0;
    private BitmapRequest contentRequest;
    /** The cache entry of contentBitmap, held (acquired) while drawn so the cache does not recycle it. */
    private BitmapEntry contentEntry;
    /**
     * Read by buildBitmapShader and replaced only through setContentEntry, both under the view's
     * lock.
     */
    private Bitmap contentBitmap;

    /**
     * The first MaskFilter constant is the default, and setMaskFilter falls back to it on null.
     */
    private MaskFilter maskFilter = MaskFilter.values()[0];
    private Shadow shadow = Shadow.NONE;
    private int shadowColor = 0xFF000000;
    /**
     * Degrees in canvas coordinates, y pointing down: 45 with a distance of 10 offsets the shadow
     * by about (7.07, 7.07), down and right.
     */
    private float shadowDirection = 45;
    private float shadowDistance = 0;
    private float shadowBlur = 0;

    public PaintView(KContext kContext, boolean hasOwnLayer) {
        super(kContext.getAndroidContext());
        this.kContext = kContext;
        this.hasOwnLayer = hasOwnLayer;
        this.rotationHelper = new RotationHelper(kContext, this);
    }

    protected final KContext getKContext() {
        return kContext;
    }

    /**
     * True when the view draws into its own layer (it sits on the root), so blend modes act on
     * the layer below only.
     */
    protected final boolean hasOwnLayer() {
        return hasOwnLayer;
    }

    @Override
    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    // ----- what subclasses draw and measure

    protected abstract void drawShape(Canvas canvas);

    public abstract float getObjectWidth();

    public abstract float getObjectHeight();

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the padding shift and flip from leaking past this draw.
        canvas.save();
        applyTransformations(canvas);
        drawShape(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getRotatedWidth() + getPaddingLeft() + getPaddingRight();
        int height = getRotatedHeight() + getPaddingTop() + getPaddingBottom();
        // A negative size from the subclass hooks measures as zero.
        setMeasuredDimension(Math.max(0, width), Math.max(0, height));
    }

    /**
     * Moves the canvas inside the padding; flips set their 3D rotation on the view. A 2D rotation
     * is part of the subclass path (see {@link #getPaintRotation()}).
     */
    protected void applyTransformations(Canvas canvas) {
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Only flip modes go through the helper here; 2D rotations reach subclasses through
        // getPaintRotation and getRotationMatrix.
        if (rotationHelper.getMode().isFlip()) {
            rotationHelper.apply(canvas);
        }
    }

    public boolean isStaticSize() {
        return false;
    }

    protected float getCenterX() {
        return getObjectWidth() / 2f;
    }

    protected float getCenterY() {
        return getObjectHeight() / 2f;
    }

    /**
     * Truncates, so a width of 10.7 measures as 10.
     */
    protected int getObjectMeasuredWidth() {
        return (int) getObjectWidth();
    }

    protected int getObjectMeasuredHeight() {
        return (int) getObjectHeight();
    }

    /**
     * By default rotation adds no room; subclasses that rotate can return a larger box.
     */
    protected int getRotatedWidth() {
        return getObjectMeasuredWidth();
    }

    protected int getRotatedHeight() {
        return getObjectMeasuredHeight();
    }

    /**
     * A subclass matrix that rotates gradient shaders; null leaves them unrotated, and the bitmap
     * fill never takes it.
     */
    protected Matrix getRotationMatrix() {
        return null;
    }

    protected Matrix getTranslateMatrix() {
        return null;
    }

    /**
     * True when the stroke width counts for the paint (outlined styles).
     */
    protected boolean shouldUseStroke(Paint paint) {
        return paint.getStyle() != Paint.Style.FILL;
    }

    /**
     * Distance from (cx, cy) to the farthest corner of the object: the full radius of a radial
     * gradient.
     */
    protected float getRadialDistance(float cx, float cy) {
        // An object of 200×100 with centre (50, 50) gives dx 150, dy 50 and a radius of about
        // 158.1.
        float dx = Math.max(cx, getObjectWidth() - cx);
        float dy = Math.max(cy, getObjectHeight() - cy);
        return (float) Math.hypot(dx, dy);
    }

    /** Degrees a sweep gradient covers. */
    protected float getSweep() {
        return 360f;
    }

    /** Where a sweep gradient starts, as a fraction of a turn. */
    protected float getSweepStart() {
        return 0f;
    }

    protected float adjustStartOffset(float startOffset) {
        return startOffset;
    }

    /**
     * Size or geometry changed: measure and draw again.
     */
    protected void onShapeChanged() {
        requestLayout();
        invalidate();
    }

    protected boolean hasOutline() {
        return false;
    }

    /** The 2D angle of the current rotation mode, in degrees. */
    protected float getPaintRotation() {
        return rotationHelper.getMode().is2DRotation() ? rotationHelper.getRotation() : 0;
    }

    protected float getRotationOffset() {
        return rotationHelper.getOffset();
    }

    // ----- the paint

    /**
     * The paint for the next draw, built from the current settings.
     */
    protected TextPaint getPaint() {
        // reset clears the shader, blend mode, filters and shadow of the previous call, and the
        // flags, so antialiasing is set again.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(toPaintStyle(paintStyle));
        // A plain fill ignores the stroke, so its width is set to 0.
        paint.setStrokeWidth(shouldUseStroke(paint) ? strokeWidth : 0);
        paint.setXfermode(toXfermode(paintMode));
        paint.setShader(buildShader());
        // Set after the shader, whose null-ness shows whether the bitmap was available.
        if (gradient == Gradient.BITMAP && paint.getShader() == null) {
            // An image fill without its image (missing, not loaded yet) draws nothing
            paint.setAlpha(0);
        }
        // The colour filter is built only for a bitmap fill; the dim scales red, green and blue,
        // e.g. a dim of 30 gives 0.7.
        if (gradient == Gradient.BITMAP && (bitmapFilter != BitmapColorFilter.NONE || bitmapDim > 0)) {
            bitmapFilter.apply(colorMatrix, bitmapFilterAmount / 100f, bitmapFilterColor);
            if (bitmapDim > 0) {
                float dim = 1f - Math.min(100f, bitmapDim) / 100f;
                colorMatrix.postConcat(new ColorMatrix(new float[]{
                        dim, 0, 0, 0, 0,
                        0, dim, 0, 0, 0,
                        0, 0, dim, 0, 0,
                        0, 0, 0, 1, 0}));
            }
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        if (shadow == Shadow.OUTER) {
            double rad = Math.toRadians(shadowDirection);
            // The blur is kept at 0.1 or more because setShadowLayer with a radius of 0 removes
            // the shadow.
            paint.setShadowLayer(Math.max(0.1f, shadowBlur),
                    (float) (Math.cos(rad) * shadowDistance),
                    (float) (Math.sin(rad) * shadowDistance),
                    shadowColor);
        }
        // The mask is set only with a positive radius.
        if (maskFilter == MaskFilter.BLURRED && getMaskBlur() > 0) {
            paint.setMaskFilter(new BlurMaskFilter(getMaskBlur(), BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    /**
     * Names holding both FILL and STROKE give FILL_AND_STROKE, STROKE alone gives STROKE, and
     * anything else, null included, gives FILL.
     */
    private static Paint.Style toPaintStyle(PaintStyle style) {
        String name = style == null ? "" : style.name();
        if (name.contains("FILL") && name.contains("STROKE")) {
            return Paint.Style.FILL_AND_STROKE;
        } else if (name.contains("STROKE")) {
            return Paint.Style.STROKE;
        }
        return Paint.Style.FILL;
    }

    /**
     * NORMAL draws over; any other mode is the Porter-Duff mode of the same name.
     */
    private static PorterDuffXfermode toXfermode(PaintMode mode) {
        if (mode == null || mode == PaintMode.NORMAL) {
            return null;
        }
        // valueOf throws for names without a Porter-Duff mode, and these fall back to normal
        // drawing.
        try {
            return new PorterDuffXfermode(PorterDuff.Mode.valueOf(mode.name()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Shader buildShader() {
        // At least 1 so gradient end points never coincide on an empty object.
        float w = Math.max(1f, getObjectWidth());
        float h = Math.max(1f, getObjectHeight());
        int[] colors = new int[]{color, gradientColor};
        // The offset moves where the second colour starts, the width how long the blend lasts.
        float start = adjustStartOffset(gradientOffset) / 100f;
        // Offset 20 and width 50 give stops 0.2 and 0.7: the first colour up to 20 %, the blend up
        // to 70 %, then the second colour. The width's floor of 0.001 keeps the stops apart before
        // clamping.
        float end = start + Math.max(0.001f, gradientWidth / 100f);
        float[] positions = new float[]{clamp(start), clamp(end)};
        Shader shader = null;
        switch (gradient) {
            case HORIZONTAL:
                shader = new LinearGradient(0, 0, w, 0, colors, positions, Shader.TileMode.CLAMP);
                break;
            case VERTICAL:
                shader = new LinearGradient(0, 0, 0, h, colors, positions, Shader.TileMode.CLAMP);
                break;
            case RADIAL: {
                float cx = w * gradientXCenter / 100f;
                float cy = h * gradientYCenter / 100f;
                float radius = Math.max(1f, getRadialDistance(cx, cy));
                shader = new RadialGradient(cx, cy, radius, colors, positions, Shader.TileMode.CLAMP);
                break;
            }
            case SWEEP: {
                // The stops are mapped into the swept part of the turn: a sweep of 180 starting at
                // 0.25 turns stops 0 and 1 into 0.25 and 0.75; the default 360 from 0 leaves them
                // unchanged.
                float sweep = getSweep() / 360f;
                float sweepStart = getSweepStart();
                float[] sweepPositions = new float[]{
                        clamp(sweepStart + start * sweep), clamp(sweepStart + end * sweep)};
                // The sweep turns about the subclass centre, not the gradient centre settings.
                shader = new SweepGradient(getCenterX(), getCenterY(), colors, sweepPositions);
                break;
            }
            case BITMAP:
                shader = buildBitmapShader(w, h);
                break;
            default:
                return null;
        }
        if (shader != null) {
            // Reset on each build so a rotation from an earlier build does not stay on the matrix.
            shaderMatrix.reset();
            Matrix rotation = getRotationMatrix();
            if (rotation != null && gradient != Gradient.BITMAP) {
                shaderMatrix.set(rotation);
            }
            shader.setLocalMatrix(shaderMatrix);
        }
        return shader;
    }

    /**
     * Synchronized with setContentRequest so a request swap from another thread cannot interleave
     * with loading and acquiring an entry.
     */
    private synchronized Shader buildBitmapShader(float w, float h) {
        // A bitmap recycled by the cache before this view acquired its entry is loaded again, and so
        // is content that its request loaded anew since this view took the old (stale) entry; a new
        // request (from another thread than the frame's) waits for this shader
        if (contentRequest != null && (contentBitmap == null || contentBitmap.isRecycled()
                || (contentRequest.isSourceNewer(getContext()) && !contentRequest.isStale(getContext())))) {
            // setContentEntry releases the old entry before acquiring the new one.
            setContentEntry(contentRequest.load(getContext()));
        }
        // With no usable bitmap there is no shader, and getPaint then makes the paint transparent.
        if (contentBitmap == null || contentBitmap.isRecycled()) {
            return null;
        }
        // The same tile mode serves both axes.
        BitmapShader shader = new BitmapShader(contentBitmap,
                bitmapTileMode.getTileMode(), bitmapTileMode.getTileMode());
        Matrix m = new Matrix();
        if (bitmapTileMode.hasWidth() && bitmapWidth > 0) {
            // A bitmap width of 300 over a 600 pixel wide bitmap gives a scale of 0.5.
            float scale = bitmapWidth / contentBitmap.getWidth();
            m.setScale(scale, scale);
        } else {
            // Fit the bitmap over the object, centred.
            float scale = Math.max(w / contentBitmap.getWidth(), h / contentBitmap.getHeight());
            m.setScale(scale, scale);
            // An object of 200×100 over a 100×100 bitmap gives scale max(2, 1) = 2, so 200×200
            // translated by (0, -50): the bitmap covers the object and the excess is split top and
            // bottom.
            m.postTranslate((w - contentBitmap.getWidth() * scale) / 2f,
                    (h - contentBitmap.getHeight() * scale) / 2f);
        }
        shader.setLocalMatrix(m);
        return shader;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    // ----- settings

    public void setColor(int color) {
        // Redraws only on an actual change.
        if (this.color != color) {
            this.color = color;
            invalidate();
        }
    }

    public int getColor() {
        return color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The stroke changes the drawn extent, so the shape is measured again.
     */
    public void setStrokeWidth(float strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            onShapeChanged();
        }
    }

    public PaintStyle getPaintStyle() {
        return paintStyle;
    }

    /**
     * The style decides whether the stroke counts, so it also changes the shape.
     */
    public void setPaintStyle(PaintStyle paintStyle) {
        if (this.paintStyle != paintStyle) {
            this.paintStyle = paintStyle;
            onShapeChanged();
        }
    }

    public PaintMode getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(PaintMode paintMode) {
        this.paintMode = paintMode;
        invalidate();
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient == null ? Gradient.NONE : gradient;
        invalidate();
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        invalidate();
    }

    public void setGradientWidth(float gradientWidth) {
        this.gradientWidth = gradientWidth;
        invalidate();
    }

    public void setGradientOffset(float gradientOffset) {
        this.gradientOffset = gradientOffset;
        invalidate();
    }

    public void setGradientXCenter(float gradientXCenter) {
        this.gradientXCenter = gradientXCenter;
        invalidate();
    }

    public void setGradientYCenter(float gradientYCenter) {
        this.gradientYCenter = gradientYCenter;
        invalidate();
    }

    public void setBitmapTileMode(BitmapTileMode bitmapTileMode) {
        this.bitmapTileMode = bitmapTileMode;
        invalidate();
    }

    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
        invalidate();
    }

    public void setBitmapFilter(BitmapColorFilter bitmapFilter) {
        this.bitmapFilter = bitmapFilter == null ? BitmapColorFilter.NONE : bitmapFilter;
        invalidate();
    }

    public void setBitmapFilterAmount(float bitmapFilterAmount) {
        this.bitmapFilterAmount = bitmapFilterAmount;
        invalidate();
    }

    public void setBitmapFilterColor(int bitmapFilterColor) {
        this.bitmapFilterColor = bitmapFilterColor;
        invalidate();
    }

    public void setBitmapDim(float bitmapDim) {
        this.bitmapDim = bitmapDim;
        invalidate();
    }

    public void setBitmapBlur(float bitmapBlur) {
        this.bitmapBlur = bitmapBlur;
        invalidate();
    }

    /**
     * Releases the held entry so the next draw loads from the new request.
     */
    public synchronized void setContentRequest(BitmapRequest contentRequest) {
        this.contentRequest = contentRequest;
        setContentEntry(null);
        invalidate();
    }

    /** Releases the entry held so far and acquires the given one. */
    private void setContentEntry(BitmapEntry entry) {
        // The old entry is released before the new one is acquired, so the cache may recycle the
        // old bitmap.
        if (contentEntry != null) {
            contentEntry.release();
        }
        contentEntry = entry;
        contentBitmap = entry != null ? entry.acquire() : null;
    }

    public MaskFilter getMaskFilter() {
        return maskFilter;
    }

    public void setMaskFilter(MaskFilter maskFilter) {
        this.maskFilter = maskFilter == null ? MaskFilter.values()[0] : maskFilter;
        invalidate();
    }

    /** The blur radius of a blurred mask, the same as the bitmap blur. */
    public float getMaskBlur() {
        return bitmapBlur;
    }

    /** The mask depends on what lies below; draw again. */
    public void refreshMask() {
        invalidate();
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow == null ? Shadow.NONE : shadow;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public float getShadowDirection() {
        return shadowDirection;
    }

    public void setShadowDirection(float shadowDirection) {
        this.shadowDirection = shadowDirection;
        invalidate();
    }

    public float getShadowDistance() {
        return shadowDistance;
    }

    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        invalidate();
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
        invalidate();
    }

    // ----- rotation

    public Rotate getRotateMode() {
        return rotationHelper.getMode();
    }

    public void setRotateMode(Rotate rotateMode) {
        rotationHelper.setMode(rotateMode);
        // Always rebuilt: clock modes change their angle with time, not with the mode.
        onShapeChanged();
    }

    public Rotate getRotationMode() {
        return rotationHelper.getMode();
    }

    public float getRotateOffset() {
        return rotationHelper.getOffset();
    }

    public void setRotateOffset(float rotateOffset) {
        // Offset and radius change the geometry, so layout is requested as well.
        rotationHelper.setOffset(rotateOffset);
        onShapeChanged();
    }

    public float getRotateRadius() {
        return rotationHelper.getRadius();
    }

    public void setRotateRadius(float rotateRadius) {
        rotationHelper.setRadius(rotateRadius);
        onShapeChanged();
    }
}
