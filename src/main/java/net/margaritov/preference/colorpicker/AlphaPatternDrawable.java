/*
 * Paints alternating light and dark squares across the drawable's bounds, and starts each row with
 * the opposite colour of the row above, so the tiles form a checkerboard. setAlpha and
 * setColorFilter apply to both paints together and then redraw.
 */
package net.margaritov.preference.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Checkerboard of light and dark grey squares, drawn behind transparent content so that its
 * transparency shows.
 */
public class AlphaPatternDrawable extends Drawable {

    private final int rectangleSize;
    private final Paint paintWhite = new Paint();
    private final Paint paintGray = new Paint();

    public AlphaPatternDrawable(int rectangleSize) {
        // A size below 1 becomes 1, so each loop in draw always advances.
        this.rectangleSize = Math.max(1, rectangleSize);
        paintWhite.setColor(0xFFFFFFFF);
        paintGray.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Rect r = new Rect();
        boolean verticalStartWhite = true;
        // Tiles at the right and bottom edges are cut to the bounds. For example, bounds 25 pixels
        // wide with a size of 10 give tiles at 0–10, 10–20 and 20–25.
        for (int top = bounds.top; top < bounds.bottom; top += rectangleSize) {
            boolean isWhite = verticalStartWhite;
            for (int left = bounds.left; left < bounds.right; left += rectangleSize) {
                r.set(left, top, Math.min(left + rectangleSize, bounds.right),
                        Math.min(top + rectangleSize, bounds.bottom));
                canvas.drawRect(r, isWhite ? paintWhite : paintGray);
                isWhite = !isWhite;
            }
            verticalStartWhite = !verticalStartWhite;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paintWhite.setAlpha(alpha);
        paintGray.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paintWhite.setColorFilter(colorFilter);
        paintGray.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
