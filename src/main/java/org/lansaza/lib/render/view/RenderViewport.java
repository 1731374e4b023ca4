/*
 * Paints a preset's background beneath its child views. onDraw fills mainColor, and in image mode
 * draws a bitmap scaled to cover the view, shifted sideways by the screen scroll offset and passed
 * through an optional colour matrix. It then darkens the result with a black overlay by the dim
 * percentage. The children are drawn afterwards in dispatchDraw, optionally inside an offscreen
 * layer. The bitmap is loaded on the first image draw and dropped whenever new requests are set,
 * and the setters only redraw, never relayout.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;

/**
 * The view of a root layer: it paints the preset background (a solid colour or an image with
 * filter and dim, scrolled with the screen offset) and lays the root items out over it.
 */
@SuppressLint("ViewConstructor")
public class RenderViewport extends RootLayerView {
    private final KContext kContext;
    private final boolean openGL;
    /**
     * Bitmap filtering smooths the background when it is scaled.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused and refilled by the colour filter on each image draw.
     */
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final Matrix bgMatrix = new Matrix();
    private final RectF visibleRect = new RectF();

    private int mainColor = 0xFF000000;
    private BackgroundScroll backgroundScroll = BackgroundScroll.NORMAL;
    private BackgroundType backgroundType = BackgroundType.SOLID;
    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    /**
     * A percentage, turned into a 0..1 amount before the filter is applied.
     */
    private float colorFilterAmount = 100;
    private int colorFilterColor = 0xFFFFFFFF;
    /**
     * A percentage, capped at 100 when drawn.
     */
    private float dim = 0;
    private BitmapRequest backgroundRequest;
    private BitmapRequest maskRequest;
    private Bitmap background;
    private boolean ownBitmap = false;

    public RenderViewport(KContext kContext, boolean openGL) {
        super(kContext.getAndroidContext());
        this.kContext = kContext;
        this.openGL = openGL;
        // ViewGroups skip onDraw by default, so without this the background would not paint.
        setWillNotDraw(false);
    }

    /**
     * True when a child asked for a new layout since the last measure.
     */
    public boolean needsRemeasure() {
        return isLayoutRequested();
    }

    /**
     * True when the rectangle (in viewport coordinates) of the given view touches the visible
     * area.
     */
    public boolean isInside(View view, RectF rect) {
        // The visible area is this view's own bounds. RectF.intersects needs a strict overlap, so
        // a rectangle that only shares an edge counts as outside.
        visibleRect.set(0, 0, getWidth(), getHeight());
        return RectF.intersects(visibleRect, rect);
    }

    public void drawOnCanvas(Canvas canvas) {
        draw(canvas);
    }

    /**
     * The viewport keeps its own drawing layer, so blend modes of the items act on the preset
     * only.
     */
    public void useOwnBitmap() {
        ownBitmap = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (ownBitmap) {
            // The children draw into an offscreen layer, so their blend modes combine only with
            // each other. The layer is then composited over the background drawn in onDraw.
            canvas.saveLayer(null, null);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mainColor);
        if (backgroundType == BackgroundType.IMAGE) {
            drawBackgroundImage(canvas);
        }
        if (dim > 0) {
            // Dim 50 gives alpha 127 (255 × 50 / 100 = 127.5, truncated), and dim 150 is capped at
            // 255. The shift puts that alpha onto black.
            int alpha = (int) (255 * Math.min(100f, dim) / 100f);
            canvas.drawColor(alpha << 24);
        }
    }

    private void drawBackgroundImage(Canvas canvas) {
        if (background == null && backgroundRequest != null) {
            // If loading returns null, the field stays null and loading is tried again on each
            // draw.
            background = backgroundRequest.loadOutput(getContext());
        }
        if (background == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Cover the viewport; a scrolling background moves with the screen offset.
        float scale = Math.max((float) getWidth() / background.getWidth(),
                (float) getHeight() / background.getHeight());
        // The cover width beyond the view: a 2000×2000 bitmap in a 1080×1920 view scales by
        // max(0.54, 0.96) = 0.96, so it is 1920 wide and extraX is 840.
        float extraX = background.getWidth() * scale - getWidth();
        // A value of 0.5 centres the image and is kept when scrolling is off.
        float offset = 0.5f;
        if (backgroundScroll != BackgroundScroll.NONE) {
            KContext.KContextState state = kContext.getState();
            int screens = Math.max(1, state.getXScreens());
            // With a single screen, the image stays centred whatever the reported offset.
            offset = screens > 1 ? (float) state.getXOffset() : 0.5f;
            if (backgroundScroll == BackgroundScroll.INVERTED) {
                // Inverted scrolling mirrors the offset: 0.25 becomes 0.75.
                offset = 1f - offset;
            }
        }
        bgMatrix.reset();
        bgMatrix.setScale(scale, scale);
        // Offset 0 shows the left edge and 1 the right edge; with extraX 840 and offset 0.25 the
        // image moves left by 210. The image is always centred vertically.
        bgMatrix.postTranslate(-extraX * offset, (getHeight() - background.getHeight() * scale) / 2f);
        if (colorFilter != BitmapColorFilter.NONE) {
            colorFilter.apply(colorMatrix, colorFilterAmount / 100f, colorFilterColor);
            bgPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            // bgPaint is shared across draws, so a filter from an earlier setting must be cleared.
            bgPaint.setColorFilter(null);
        }
        canvas.drawBitmap(background, bgMatrix, bgPaint);
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
        invalidate();
    }

    public BackgroundScroll getBackgroundScroll() {
        return backgroundScroll;
    }

    public void setBackgroundScroll(BackgroundScroll backgroundScroll) {
        this.backgroundScroll = backgroundScroll;
        invalidate();
    }

    public BackgroundType getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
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

    public void setDim(float dim) {
        this.dim = dim;
        invalidate();
    }

    /**
     * The background image and the blurred copy the items with a background mask draw with.
     */
    public void setBackgroundRequests(BitmapRequest backgroundRequest, BitmapRequest maskRequest) {
        this.backgroundRequest = backgroundRequest;
        this.maskRequest = maskRequest;
        // Dropping the cached bitmap makes the next image draw load from the new request.
        this.background = null;
        invalidate();
    }

    public BitmapRequest getMaskRequest() {
        return maskRequest;
    }

    public boolean isOpenGL() {
        return openGL;
    }
}
