/*
 * Draws a progress indicator whose done part comes from a Progress source, clamped to 0..1, as
 * either a ring or a horizontal bar. The choice depends on whether the style's enum name contains
 * CIRC or ARC. Each setter stores its value and calls changed, which requests a new layout only
 * for values that feed onMeasure (style, size, shape height, grow amount) and otherwise just
 * redraws. onDraw moves past the padding, applies the rotation helper and an optional Porter-Duff
 * transfer mode, then hands off to drawRing or drawBar. Both paint every item's track in bgColor
 * first and then the done items in fgColor or a gradient from fgShader.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;

/**
 * Draws a progress bar: a track in the background colour and the done part in the foreground
 * colour, either as a straight bar or as a ring (styles whose name holds CIRC or ARC), split in
 * items when the count is above one.
 */
@SuppressLint("ViewConstructor")
public class ProgressView extends View implements RotationView {
    private final KContext kContext;
    private final boolean hasOwnLayer;
    private final RotationHelper rotationHelper;
    /**
     * Shared by every draw and reset at the start of onDraw, so a transfer mode or shader left
     * from the previous frame does not carry over.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each arc bounds or item rectangle to avoid allocating during draws.
     */
    private final RectF rect = new RectF();

    private Progress progress;
    private ProgressStyle progressStyle;
    private ProgressShape progressShape;
    private ProgressMode progressMode;
    private ProgressAlign align;
    private ProgressColorMode colorMode;
    private PaintMode colorFilter;
    /**
     * Zero and one both draw one continuous piece, since onDraw uses at least one item.
     */
    private int itemCount = 0;
    private float size = 100;
    private float shapeWidth = 10;
    private float shapeHeight = 10;
    private float growAmount = 0;
    private float itemRotation = 0;
    private float min = 0;
    private float max = 100;
    private float level = 0;
    private int fgColor = 0xFFFFFFFF;
    private int bgColor = 0xFF888888;
    private int gradientColor = 0xFF444444;
    private int[] gradientColors = null;

    public ProgressView(KContext kContext, boolean hasOwnLayer) {
        super(kContext.getAndroidContext());
        this.kContext = kContext;
        this.hasOwnLayer = hasOwnLayer;
        this.rotationHelper = new RotationHelper(kContext, this);
    }

    @Override
    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    public Rotate getRotationMode() {
        return rotationHelper.getMode();
    }

    public Progress getProgress() {
        return progress;
    }

    private boolean isRing() {
        // A null style gives an empty name, which matches neither word, so the view falls back to
        // a bar.
        String name = progressStyle == null ? "" : progressStyle.name();
        return name.contains("CIRC") || name.contains("ARC");
    }

    /**
     * The done part, 0 to 1, of the current progress source between min and max.
     */
    float getFraction() {
        if (progress == null) {
            return 0;
        }
        // The source's value is clamped, so 1.3 draws as full and -0.2 as empty.
        float fraction = progress.getFraction(kContext, min, max, level);
        return Math.max(0f, Math.min(1f, fraction));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;
        // The ring's stroke of width shapeHeight is centred on a circle of diameter size, so it
        // needs a square of size + shapeHeight: 100 + 10 gives 110.
        if (isRing()) {
            w = h = (int) Math.ceil(size + shapeHeight);
        } else {
            w = (int) Math.ceil(size);
            // A bar of shapeHeight 10 with growAmount 0.5 measures 15 high. The bar itself is
            // drawn only shapeHeight tall, from the top.
            h = (int) Math.ceil(shapeHeight * (1 + growAmount));
        }
        setMeasuredDimension(w + getPaddingLeft() + getPaddingRight(),
                h + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restore pair keeps the padding translation and the rotation from leaking
        // into whatever draws after this view.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        rotationHelper.apply(canvas);
        float fraction = getFraction();
        int count = Math.max(1, itemCount);
        // Reset also drops the anti-alias flag given in the constructor, so the flag is set again
        // right after.
        paint.reset();
        paint.setAntiAlias(true);
        if (colorFilter != null && colorFilter != PaintMode.NORMAL) {
            try {
                // This maps the PaintMode to the PorterDuff.Mode of the same enum name. A name
                // with no such mode throws IllegalArgumentException, which is caught, and the
                // paint then draws without a transfer mode.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.valueOf(colorFilter.name())));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (isRing()) {
            drawRing(canvas, fraction, count);
        } else {
            drawBar(canvas, fraction, count);
        }
        canvas.restore();
    }

    private void drawRing(Canvas canvas, float fraction, int count) {
        float half = shapeHeight / 2f;
        // Insetting by half the stroke makes the stroke's outer edge meet the measured square at 0
        // and size + shapeHeight.
        rect.set(half, half, size + half, size + half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(shapeHeight);
        float sweepEach = 360f / count;
        // The gap is capped at half an item. With 4 items each sweep is 90 degrees, and shapeWidth
        // 10 leaves arcs of 80 degrees.
        float gap = count > 1 ? Math.min(sweepEach / 2f, shapeWidth) : 0;
        // Rounded to whole items: fraction 0.6 with 4 items gives 2.4, so 2 items are filled.
        int done = Math.round(fraction * count);
        for (int i = 0; i < count; i++) {
            // Canvas angles start at three o'clock and run clockwise, so -90 starts the first item
            // at twelve o'clock, then shifted by itemRotation.
            float start = -90f + itemRotation + i * sweepEach;
            paint.setShader(null);
            paint.setColor(bgColor);
            canvas.drawArc(rect, start, sweepEach - gap, false, paint);
        }
        // Split rings fill whole items only. A single ring draws a partial arc of 360 × fraction,
        // for example 90 degrees at 0.25.
        if (count > 1) {
            for (int i = 0; i < done; i++) {
                paint.setShader(fgShader(rect, true));
                paint.setColor(fgColor);
                canvas.drawArc(rect, -90f + itemRotation + i * sweepEach, sweepEach - gap, false, paint);
            }
        } else if (fraction > 0) {
            paint.setShader(fgShader(rect, true));
            paint.setColor(fgColor);
            canvas.drawArc(rect, -90f + itemRotation, 360f * fraction, false, paint);
        }
        // Clears the shader so no gradient is held past this draw.
        paint.setShader(null);
    }

    private void drawBar(Canvas canvas, float fraction, int count) {
        paint.setStyle(Paint.Style.FILL);
        float itemWidth = size / count;
        // With size 100 and 5 items, each slot is 20 wide, and shapeWidth 10 gives a gap of 10
        // taken from the right of each slot. The last item therefore ends at size - gap.
        float gap = count > 1 ? Math.min(itemWidth / 2f, shapeWidth) : 0;
        int done = Math.round(fraction * count);
        for (int i = 0; i < count; i++) {
            rect.set(i * itemWidth, 0, (i + 1) * itemWidth - gap, shapeHeight);
            paint.setShader(null);
            paint.setColor(bgColor);
            canvas.drawRect(rect, paint);
        }
        if (count > 1) {
            for (int i = 0; i < done; i++) {
                rect.set(i * itemWidth, 0, (i + 1) * itemWidth - gap, shapeHeight);
                // The gradient bounds span the whole bar, so colours run continuously across items
                // instead of restarting in each one.
                paint.setShader(fgShader(new RectF(0, 0, size, shapeHeight), false));
                paint.setColor(fgColor);
                canvas.drawRect(rect, paint);
            }
        } else if (fraction > 0) {
            // The one-piece bar grows from the left: size 100 at fraction 0.25 fills 25.
            rect.set(0, 0, size * fraction, shapeHeight);
            paint.setShader(fgShader(new RectF(0, 0, size, shapeHeight), false));
            paint.setColor(fgColor);
            canvas.drawRect(rect, paint);
        }
        paint.setShader(null);
    }

    /**
     * A gradient from the foreground to the gradient colour (or the list of colours) when the
     * colour mode is a gradient one; null draws flat.
     */
    private Shader fgShader(RectF bounds, boolean ring) {
        // Only a colour mode whose name contains GRADIENT gets a shader; a null mode draws flat.
        String mode = colorMode == null ? "" : colorMode.name();
        if (!mode.contains("GRADIENT")) {
            return null;
        }
        // The list is used only when it holds at least two colours, as a gradient needs two;
        // otherwise the gradient runs from the foreground to gradientColor.
        int[] colors = gradientColors != null && gradientColors.length > 1
                ? gradientColors : new int[]{fgColor, gradientColor};
        if (ring) {
            // A sweep gradient's colours start at three o'clock around the ring centre, not at the
            // top where the arcs begin.
            return new SweepGradient(bounds.centerX(), bounds.centerY(), colors, null);
        }
        // The gradient runs horizontally across the bounds; CLAMP holds the end colours beyond
        // them.
        return new LinearGradient(bounds.left, 0, bounds.right, 0, colors, null, Shader.TileMode.CLAMP);
    }

    /**
     * Pass true only when a value changes the measured size; requestLayout makes onMeasure run
     * again.
     */
    private void changed(boolean layout) {
        if (layout) {
            requestLayout();
        }
        invalidate();
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
        changed(false);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        changed(false);
    }

    public void setProgressStyle(ProgressStyle progressStyle) {
        this.progressStyle = progressStyle;
        changed(true);
    }

    public void setProgressShape(ProgressShape progressShape) {
        this.progressShape = progressShape;
        changed(false);
    }

    public void setProgressMode(ProgressMode progressMode) {
        this.progressMode = progressMode;
        changed(false);
    }

    public void setSize(float size) {
        this.size = size;
        changed(true);
    }

    public void setShapeWidth(float shapeWidth) {
        this.shapeWidth = shapeWidth;
        changed(false);
    }

    public void setShapeHeight(float shapeHeight) {
        this.shapeHeight = shapeHeight;
        changed(true);
    }

    public void setGrowAmount(float growAmount) {
        this.growAmount = growAmount;
        changed(true);
    }

    public void setAlign(ProgressAlign align) {
        this.align = align;
        changed(false);
    }

    public void setItemRotation(float itemRotation) {
        this.itemRotation = itemRotation;
        changed(false);
    }

    public void setMin(float min) {
        this.min = min;
        changed(false);
    }

    public void setMax(float max) {
        this.max = max;
        changed(false);
    }

    public void setLevel(float level) {
        this.level = level;
        changed(false);
    }

    public void setRotateMode(Rotate mode) {
        rotationHelper.setMode(mode);
        changed(false);
    }

    public void setRotateOffset(float offset) {
        rotationHelper.setOffset(offset);
        changed(false);
    }

    public void setRotateRadius(float radius) {
        rotationHelper.setRadius(radius);
        changed(false);
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
        changed(false);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        changed(false);
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        changed(false);
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        changed(false);
    }

    public void setProgressColorMode(ProgressColorMode colorMode) {
        this.colorMode = colorMode;
        changed(false);
    }

    public void setProgressColorFilter(PaintMode colorFilter) {
        this.colorFilter = colorFilter;
        changed(false);
    }
}
