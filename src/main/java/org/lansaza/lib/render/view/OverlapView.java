/*
 * A layer whose children lie on top of each other, drawn either straight to the canvas or through
 * an offscreen layer that carries an opacity and a colour filter, and optionally repeated as tiles
 * across the parent. dispatchDraw chooses between the offscreen layer and direct drawing, and both
 * ways go through drawTiles, which draws the children once or at a grid of offsets. The paint and
 * colour matrix are reused between draws. Setters store a value and redraw.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerTileMode;

/**
 * The view of an overlap layer: its items lie on top of each other; the layer can be drawn with
 * an opacity and a colour filter, and repeated as tiles.
 */
@SuppressLint("ViewConstructor")
public class OverlapView extends LayerLayout {
    private final KContext kContext;
    private final boolean onRoot;
    private final Paint layerPaint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private LayerTileMode tileMode;
    private float filterOpacity = 100;
    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    private float colorFilterAmount = 100;
    private int colorFilterColor = 0xFFFFFFFF;
    /**
     * When true, the offscreen layer is used even without opacity or filter.
     */
    private boolean ownDrawingCanvas = false;

    public OverlapView(KContext kContext, boolean onRoot) {
        super(kContext.getAndroidContext());
        this.kContext = kContext;
        this.onRoot = onRoot;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without opacity below 100 or a filter the children draw straight to the canvas and no
        // offscreen buffer is made.
        boolean filtered = filterOpacity < 100 || colorFilter != BitmapColorFilter.NONE;
        if (filtered || ownDrawingCanvas) {
            // Opacity percent to 0..255, e.g. 40 gives 102.
            layerPaint.setAlpha((int) (255 * Math.max(0f, Math.min(100f, filterOpacity)) / 100f));
            if (colorFilter != BitmapColorFilter.NONE) {
                colorFilter.apply(colorMatrix, colorFilterAmount / 100f, colorFilterColor);
                layerPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            } else {
                // Clears a filter left on the reused paint by an earlier draw.
                layerPaint.setColorFilter(null);
            }
            // Everything drawn until restore goes into one layer, and the paint's alpha and filter
            // are applied when that layer is composited, so the children fade and filter as a
            // group.
            canvas.saveLayer(null, layerPaint);
            drawTiles(canvas);
            canvas.restore();
        } else {
            drawTiles(canvas);
        }
    }

    /**
     * Without tiling the items draw once. A tiling mode whose name holds X or Y repeats them
     * across the parent along that axis.
     */
    private void drawTiles(Canvas canvas) {
        // A null mode means no tiling; REPEAT and MIRROR tile both axes, other names by the X or Y
        // they contain.
        String mode = tileMode == null ? "" : tileMode.name();
        boolean tileX = mode.contains("X") || mode.equals("REPEAT") || mode.equals("MIRROR");
        boolean tileY = mode.contains("Y") || mode.equals("REPEAT") || mode.equals("MIRROR");
        int w = getWidth();
        int h = getHeight();
        // A zero size or a parent that is not a View draws once; the zero check also keeps the
        // tile counts below from dividing by zero.
        if ((!tileX && !tileY) || w == 0 || h == 0 || !(getParent() instanceof android.view.View)) {
            super.dispatchDraw(canvas);
            return;
        }
        android.view.View parent = (android.view.View) getParent();
        // Tiles needed to span the parent plus one spare; a 1080 wide parent and a 400 wide layer
        // give ceil(2.7) + 1 = 4, so x runs from -4 to 4.
        int countX = tileX ? (int) Math.ceil((float) parent.getWidth() / w) + 1 : 1;
        int countY = tileY ? (int) Math.ceil((float) parent.getHeight() / h) + 1 : 1;
        for (int x = -countX; x <= countX; x++) {
            for (int y = -countY; y <= countY; y++) {
                // On an axis that is not tiled only offset 0 is drawn, giving a single row or
                // column.
                if ((!tileX && x != 0) || (!tileY && y != 0)) {
                    continue;
                }
                canvas.save();
                // Each tile is shifted by whole layer sizes from the layer's own position.
                canvas.translate(x * w, y * h);
                super.dispatchDraw(canvas);
                canvas.restore();
            }
        }
    }

    public void setTileMode(LayerTileMode tileMode) {
        this.tileMode = tileMode;
        invalidate();
    }

    public void setFilterOpacity(float filterOpacity) {
        this.filterOpacity = filterOpacity;
        invalidate();
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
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

    public void setOwnDrawingCanvas(boolean ownDrawingCanvas) {
        this.ownDrawingCanvas = ownDrawingCanvas;
        invalidate();
    }
}
