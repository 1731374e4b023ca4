/*
 * Supplies a PaintView shape made of one string. getObjectWidth and getObjectHeight give its box,
 * and drawShape renders into that box with the inherited paint. Curved text is laid on a circle of
 * diameter curveWidth inside a square with one text size of margin on each side. Setters report
 * changes through onShapeChanged.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import org.lansaza.lib.KContext;

/**
 * Draws one line of text with the paint of its module, straight or along a circle (curved text,
 * whose width is the diameter).
 */
@SuppressLint("ViewConstructor")
public class TextLayer extends PaintView {
    private final TextPaint measure = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Path arc = new Path();
    private final RectF arcBounds = new RectF();
    private String text = "";
    private float textSize = 20;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean curved = false;
    private float curveWidth = 100;

    public TextLayer(KContext ctx, boolean hasOwnLayer) {
        super(ctx, hasOwnLayer);
    }

    /** Measures with a paint of its own: the drawing paint needs the size for its shader. */
    private TextPaint measurePaint() {
        measure.setTextSize(textSize);
        measure.setTypeface(typeface);
        return measure;
    }

    private TextPaint drawPaint() {
        TextPaint paint = getPaint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        return paint;
    }

    @Override
    public float getObjectWidth() {
        if (curved) {
            // A curve width of 100 with text size 20 gives a 140 square.
            return curveWidth + textSize * 2;
        }
        return measurePaint().measureText(text);
    }

    @Override
    public float getObjectHeight() {
        if (curved) {
            return curveWidth + textSize * 2;
        }
        TextPaint paint = measurePaint();
        // Ascent is negative, so the difference is the full height from ascent to descent.
        return paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
    }

    @Override
    protected void drawShape(Canvas canvas) {
        TextPaint paint = drawPaint();
        if (curved) {
            float r = curveWidth / 2f;
            float c = r + textSize;
            arcBounds.set(c - r, c - r, c + r, c + r);
            arc.reset();
            // Starts half the text's arc before the top: text width divided by radius gives that
            // arc in radians, so the string is centred at −90°. The radius floor of 1 avoids
            // dividing by zero.
            arc.addArc(arcBounds, -90f - (float) Math.toDegrees(paint.measureText(text) / 2f / Math.max(1f, r)), 359.9f);
            canvas.drawTextOnPath(text, arc, 0, 0, paint);
        } else {
            // A baseline one ascent down puts the top of the text at y = 0.
            canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String value = text == null ? "" : text;
        // Null counts as empty, and an unchanged string skips onShapeChanged.
        if (!value.equals(this.text)) {
            this.text = value;
            onShapeChanged();
        }
    }

    public void setTextSize(float textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            onShapeChanged();
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
        onShapeChanged();
    }

    public void setCurved(boolean curved, float width) {
        this.curved = curved;
        this.curveWidth = width;
        onShapeChanged();
    }
}
