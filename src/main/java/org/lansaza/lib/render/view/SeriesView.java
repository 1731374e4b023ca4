/*
 * Lays out a series of text items in a horizontal row or around a circle and draws them, with the
 * item at the current index in the foreground colour and enlarged by the grow amount. The count,
 * each item's text and the current index come from the SeriesMode, given the KContext and the
 * optional expressions. onMeasure and onDraw read the same size, spacing, text size and grow
 * amount, so the measured box holds the drawing. Every setter stores its value and then calls
 * changed.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import java.util.EnumSet;
import java.util.Locale;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionParser;

/**
 * Draws the values of a series (hours, minutes, days...) as text, in a row or around a ring
 * (styles whose name holds CIRC or ARC); the current item takes the foreground colour, the
 * others the background colour.
 */
@SuppressLint("ViewConstructor")
public class SeriesView extends View implements RotationView {
    private final KContext kContext;
    private final boolean hasOwnLayer;
    private final RotationHelper rotationHelper;
    /**
     * Shared by onMeasure and onDraw. Each sets the text size and typeface before reading metrics,
     * because onDraw leaves the size of the last item on it.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    private SeriesMode seriesMode = SeriesMode.H12;
    private ProgressStyle progressStyle;
    private SeriesSpacingMode spacingMode;
    private GrowMode growMode;
    private TextAlign textAlign;
    private ProgressColorMode colorMode;
    private PaintMode colorFilter;
    private EnumSet<TextFilter> textFilter;
    private ExpressionParser valueExpression;
    private ExpressionParser currentExpression;
    private Typeface typeface = Typeface.DEFAULT;
    private int customCount = 10;
    private float size = 100;
    private float spacing = 0;
    private float textSize = 10;
    /**
     * Fraction added to the current item's text size: 0.5 draws it at 1.5 times textSize, and
     * measuring reserves the same extra line height.
     */
    private float growAmount = 0;
    private float itemRotation = 0;
    private int fgColor = 0xFFFFFFFF;
    private int bgColor = 0xFF888888;
    private int gradientColor = 0xFF444444;
    private int[] gradientColors = null;

    public SeriesView(KContext kContext, boolean hasOwnLayer) {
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

    private boolean isRing() {
        String name = progressStyle == null ? "" : progressStyle.name();
        return name.contains("CIRC") || name.contains("ARC");
    }

    /** In a row, items follow each other at the given spacing instead of filling the size. */
    private boolean hasFixedSpacing() {
        return spacingMode != null && spacingMode.hasSpacing();
    }

    private int getCount() {
        // Lifts zero or negative counts to 1, so at least one item is measured and drawn, and the
        // fixed-spacing width never comes out as minus the spacing.
        return Math.max(1, seriesMode.getCount(kContext, customCount));
    }

    private String getItemText(int i) {
        String text = seriesMode.getValue(i, kContext, valueExpression);
        return text == null ? "" : textFilter == null ? text : TextFilter.apply(textFilter, text, Locale.getDefault());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        float lineHeight = paint.getFontSpacing() * (1 + growAmount);
        int w;
        int h;
        if (isRing()) {
            // A square: item centres lie on a circle of diameter size, and one grown line height
            // is added on each side for the text around it. Size 100 with line height 15 gives
            // 130.
            w = h = (int) Math.ceil(size + lineHeight * 2);
        } else {
            // With fixed spacing each item takes textSize plus spacing, and the last spacing is
            // dropped: 12 items, text size 10 and spacing 5 give 12 × 15 − 5 = 175. Otherwise the
            // width is size.
            w = (int) Math.ceil(hasFixedSpacing() ? getCount() * (textSize + spacing) - spacing : size);
            h = (int) Math.ceil(lineHeight);
        }
        setMeasuredDimension(w + getPaddingLeft() + getPaddingRight(),
                h + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        rotationHelper.apply(canvas);
        int count = getCount();
        // An index outside 0 to count − 1 matches no item, so every item then takes the
        // non-current colour and the base size.
        int current = seriesMode.getCurrent(kContext, currentExpression);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setTextAlign(textAlign == null ? Paint.Align.CENTER : Paint.Align.valueOf(textAlign.name()));
        // Cleared on every draw, so removing the colour filter takes effect. A name with no
        // matching PorterDuff mode is caught below, and the text draws without one.
        paint.setXfermode(null);
        if (colorFilter != null && colorFilter != PaintMode.NORMAL) {
            try {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.valueOf(colorFilter.name())));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Read at the base size before any item is grown, so the ring centre and the row baseline
        // stay put whichever item is current.
        float lineHeight = paint.getFontSpacing();
        for (int i = 0; i < count; i++) {
            String text = getItemText(i);
            boolean isCurrent = i == current;
            paint.setColor(itemColor(i, count, isCurrent));
            float grow = isCurrent ? 1 + growAmount : 1;
            // The current item is drawn at textSize × (1 + growAmount) and the others at textSize.
            // The bounds below are measured at this size.
            paint.setTextSize(textSize * grow);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float x;
            float y;
            if (isRing()) {
                float radius = size / 2f;
                // Angles start at the top (−90°) and, with y growing downward, run clockwise by
                // 360 / count per item. With 12 items, item 3 lands at 0°, on the right.
                double angle = Math.toRadians(360.0 * i / count - 90 + itemRotation);
                float c = radius + lineHeight * (1 + growAmount);
                x = c + (float) (Math.cos(angle) * radius);
                // Adding half the text height moves the baseline down, so the text sits centred on
                // its point.
                y = c + (float) (Math.sin(angle) * radius) + textBounds.height() / 2f;
            } else {
                // With fixed spacing the step is textSize + spacing. Otherwise the first slot
                // starts at 0 and the last ends at size: size 100, text size 10 and 10 items give
                // (100 − 10) / 9 = 10. A single item gets step 0, which avoids dividing by zero.
                float step = hasFixedSpacing() ? textSize + spacing : count > 1 ? (size - textSize) / (count - 1) : 0;
                // Each item takes a slot as wide as the text size; the text is aligned in it.
                x = (textAlign == TextAlign.LEFT ? 0 : textAlign == TextAlign.RIGHT ? textSize : textSize / 2f) + step * i;
                y = lineHeight * 0.8f;
            }
            canvas.drawText(text, x, y, paint);
        }
        canvas.restore();
    }

    /**
     * The current item always takes fgColor. Otherwise a mode whose name holds GRADIENT colours
     * items by position, and any other mode, or null, uses bgColor.
     */
    private int itemColor(int i, int count, boolean isCurrent) {
        String mode = colorMode == null ? "" : colorMode.name();
        if (isCurrent) {
            return fgColor;
        }
        if (mode.contains("GRADIENT")) {
            if (gradientColors != null && gradientColors.length > 0) {
                return gradientColors[i % gradientColors.length];
            }
            // Runs from 0 at the first item to 1 at the last: with 5 items, item 2 gets t = 0.5. A
            // single item takes bgColor.
            float t = count > 1 ? (float) i / (count - 1) : 0;
            return blend(bgColor, gradientColor, t);
        }
        return bgColor;
    }

    /**
     * Interpolates each ARGB channel on its own; alpha uses an unsigned shift so it is not
     * sign-extended. t = 0 gives a and t = 1 gives b; channels 0x88 and 0x44 at t = 0.5 give 0x66.
     */
    private static int blend(int a, int b, float t) {
        int aa = (a >>> 24), ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24), br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24)
                | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8)
                | (int) (ab + (bb - ab) * t);
    }

    /**
     * Always schedules a redraw. Passing layout true also schedules a new measure and layout,
     * which is needed whenever a value read by onMeasure changes.
     */
    private void changed(boolean layout) {
        if (layout) {
            requestLayout();
        }
        invalidate();
    }

    public SeriesMode getSeriesMode() {
        return seriesMode;
    }

    public void setSeriesMode(SeriesMode seriesMode) {
        this.seriesMode = seriesMode;
        changed(true);
    }

    public ProgressStyle getProgressStyle() {
        return progressStyle;
    }

    public void setProgressStyle(ProgressStyle progressStyle) {
        this.progressStyle = progressStyle;
        changed(true);
    }

    public void setSpacingMode(SeriesSpacingMode spacingMode) {
        this.spacingMode = spacingMode;
        changed(true);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        changed(true);
    }

    public void setSize(float size) {
        this.size = size;
        changed(true);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        changed(true);
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
        changed(false);
    }

    public void setTypeface(KFile fontFile) {
        this.typeface = kContext.getRenderHost().loadTypeface(fontFile);
        changed(true);
    }

    public void setGrowMode(GrowMode growMode) {
        this.growMode = growMode;
        changed(true);
    }

    public void setGrowAmount(float growAmount) {
        this.growAmount = growAmount;
        changed(true);
    }

    public void setItemRotation(float itemRotation) {
        this.itemRotation = itemRotation;
        changed(false);
    }

    public ExpressionParser getValueExpression() {
        return valueExpression;
    }

    public void setValueExpression(String formula) {
        if (valueExpression == null) {
            valueExpression = new ExpressionParser(kContext);
        }
        valueExpression.setExpression(formula);
        changed(true);
    }

    public ExpressionParser getCurrentExpression() {
        return currentExpression;
    }

    public void setCurrentExpression(String formula) {
        if (currentExpression == null) {
            currentExpression = new ExpressionParser(kContext);
        }
        currentExpression.setExpression(formula);
        // The current index changes only the colour and size of one item, and the measured height
        // already reserves the grown line, so no layout is needed.
        changed(false);
    }

    public void setTextFilter(EnumSet<TextFilter> textFilter) {
        this.textFilter = textFilter;
        changed(true);
    }

    public void setCustomCount(int customCount) {
        this.customCount = customCount;
        changed(true);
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
