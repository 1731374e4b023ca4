/*
 * Custom View that draws a square grid of font glyphs, columns by columns cells, sized from its
 * width. With no single icon set, onDraw walks the set's icons in order and restarts from the
 * first when they run out, so every cell is filled. With a single icon set, every cell shows that
 * icon. setIconSet supplies the typeface the paint needs to draw the glyphs.
 */
package org.lansaza.lib.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

/**
 * View that shows icons for given {@link IconSet}
 */
public class IconView extends View {

    private IconSet iconSet = IconSet.EMPTY;
    private final Paint paint = new Paint();
    private int columns = 8;
    private IconEntry icon = null;
    /**
     * Reused one-slot buffer for measuring the single character drawn in each cell, so onDraw
     * allocates no array per cell.
     */
    float[] textWidths = new float[1];

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float textSize;
        float x;
        float y;
        // Example: a width of 800 with 8 columns gives 100-pixel cells and an 80-pixel glyph size.
        float cellSize = (float) getMeasuredWidth() / columns;
        Iterator<IconEntry> iterator = null;
        if (icon == null) {
            iterator = iconSet.getIcons().iterator();
        }

        // i selects the x position and j the y position, so icons fill the grid column by column,
        // top to bottom.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < columns; j++) {
                IconEntry entry = icon;
                if (iterator != null) {
                    if (!iterator.hasNext()) {
                        // Restarts from the first icon. If the set is empty, drawing stops and the
                        // view stays blank.
                        iterator = iconSet.getIcons().iterator();
                        if (!iterator.hasNext()) {
                            return;
                        }
                    }
                    entry = iterator.next();
                }
                textSize = cellSize * 0.8f;
                paint.setTextSize(textSize);
                x = (i * cellSize) + (cellSize * .1f);
                // ascent is negative, so subtracting half of descent plus ascent puts the glyph's
                // vertical center on the cell's center.
                y = (j * cellSize) + (cellSize / 2) -
                        ((paint.descent() + paint.ascent()) / 2);
                // The code is narrowed to one UTF-16 char, and drawText draws only index 0 to 1 of
                // it.
                String text = Character.toString((char) entry.getCode());
                paint.getTextWidths(text, textWidths);
                float textWidth = textWidths[0];
                if (textWidth > textSize) {
                    float newTextSize = textSize / (textWidth/textSize);
                    y -= (textSize - newTextSize)/2;
                    paint.setTextSize(newTextSize);
                }
                canvas.drawText(text, 0, 1, x, y, paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions use the width, which makes the view square.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    /**
     * Set the icon color
     * @param color the desired color
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Set the icons column
     * @param columns number of columns
     */
    public void setColumns(int columns) {
        this.columns = columns;
        invalidate();
    }

    /**
     * If not null show only this icon for all the view
     * @param icon icon entry to show or null for automatic
     */
    public void setIcon(IconEntry icon) {
        // The new icon is used from the next onDraw onward.
        this.icon = icon;
    }

    /**
     * @param iconSet The icon font to show
     */
    public void setIconSet(IconSet iconSet) {
        this.iconSet = iconSet;
        paint.setTypeface(iconSet.getTypeface());
        invalidate();
    }
}
