/*
 * Builds and draws one vector shape as a paint layer. Each setter stores one shape parameter and,
 * only when the value changes, calls onShapeChanged, which runs rebuildPath before handing on to
 * the base class. rebuildPath fills shapePath, shapeBounds, rotatedBounds and arcBounds and resets
 * the rotation and translation matrices. The sizing, centre, sweep and drawing overrides read that
 * state, so they reflect the last rebuild only. Drawing shifts the canvas by the rotated bounds
 * and half the stroke before painting, and applyClipPath copies the same path, offset by the view
 * position, for masking.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;

import androidx.core.graphics.PathParser;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PathScaleMode;
import org.lansaza.lib.options.Shape;
import org.lansaza.lib.utils.MathUtils;

@SuppressLint("ViewConstructor")
public class ShapeLayer extends PaintView {

    // Base shape
    private Shape shapeType;
    /**
     * Shape parameters with defaults set in the constructor; changing any of them through its
     * setter triggers a full path rebuild.
     */
    private float shapeWidth;
    private float shapeHeight;
    private float shapeCorners;
    private float shapeAngle;
    /**
     * SVG path data that is appended after a leading "M 0,0" when parsed; null leaves a PATH shape
     * empty.
     */
    private String shapeSvgPath;
    private PathScaleMode pathScaleMode = PathScaleMode.AUTO;

    /**
     * Cache key for svgPath, so the SVG text is parsed again only when the text or the scale mode
     * has changed since the last parse.
     */
    private String lastSvgPath = "";
    private PathScaleMode lastPathScaleMode = PathScaleMode.AUTO;

    // Internal rendering
    private final RectF shapeBounds;
    /**
     * Bounds of the path after rotation; drawShape shifts the canvas by its left and top.
     */
    private final RectF rotatedBounds;
    /**
     * Used by SLICE and ARC; for ARC its centre replaces shapeBounds in getCenterX, getCenterY and
     * getRadialDistance.
     */
    private final RectF arcBounds;
    private final Path shapePath;
    private Path svgPath;
    /**
     * Reference size that the parsed SVG path is scaled from to reach shapeWidth by shapeHeight.
     */
    private final Point svgMaxSize;
    private final RectF svgBounds;
    private final Matrix rotationMatrix;
    private final Matrix translateMatrix;
    private final Matrix clipMatrix;
    /**
     * Created on the first PATH rebuild and reset on each later one.
     */
    private Matrix scaleMatrix = null;
    /**
     * Attached to the paint in getPaint; null removes any corner effect.
     */
    private CornerPathEffect cornerEffect = null;

    public ShapeLayer(KContext ctx, boolean hasOwnLayer) {
        super(ctx, hasOwnLayer);
        shapeType = Shape.SQUARE;
        shapeWidth = 10;
        shapeHeight = 10;
        shapeCorners = 0;
        shapeAngle = 45;
        shapeSvgPath = "";

        shapeBounds = new RectF();
        rotatedBounds = new RectF();
        arcBounds = new RectF();
        shapePath = new Path();
        svgPath = null;
        svgMaxSize = new Point();
        svgBounds = new RectF();
        rotationMatrix = new Matrix();
        translateMatrix = new Matrix();
        clipMatrix = new Matrix();

        // Builds the path at once so the bounds and matrices are valid before the first measure or
        // draw.
        onShapeChanged();
    }

    private void rebuildPath() {

        // The corner effect applies only to shapes without native rounding; a corner value of 0
        // clears it.
        if (shapeCorners != 0 && !shapeType.hasNativeRoundedCorners()) {
            cornerEffect = new CornerPathEffect(shapeCorners);
        } else {
            cornerEffect = null;
        }

        switch (shapeType) {
            case SQUIRCLE:
            case SQUARE:
            case RECT:
            case OVAL:
            case CIRCLE:
                shapePath.reset();
                // Shapes reported as symmetric use the width for both sides, e.g. a CIRCLE with
                // width 40 and height 10 gets 40 by 40 bounds.
                shapeBounds.set(0, 0, shapeWidth, shapeType.isSymmetric() ? shapeWidth : shapeHeight);

                if (shapeType == Shape.SQUIRCLE) {
                    // Passes half the width twice and the corner value as a fraction of the width,
                    // e.g. width 100 and corners 20 give 50, 50 and 0.2.
                    ShapePaths.drawSuperellipse(shapePath, (int)shapeWidth / 2, (int)shapeWidth / 2, 1.0f / shapeWidth * shapeCorners);
                } else
                if (shapeType == Shape.OVAL || shapeType == Shape.CIRCLE) {
                    shapePath.addOval(shapeBounds, Path.Direction.CW);
                } else {
                    if (shapeCorners == 0) {
                        shapePath.addRect(shapeBounds, Path.Direction.CW);
                    } else {
                        shapePath.addRoundRect(shapeBounds, shapeCorners, shapeCorners, Path.Direction.CW);
                    }
                }
                shapePath.close();
                break;
            case EXAGON:
                // The stroke width is taken off the requested size before building, e.g. width 50
                // with stroke 4 passes 46; the bounds then come from the generated path.
                ShapePaths.drawHexagon(shapePath, shapeWidth - getStrokeWidth());
                shapePath.computeBounds(shapeBounds, false);
                break;
            case TRIANGLE:
                ShapePaths.drawArrow(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth());
                shapePath.computeBounds(shapeBounds, false);
                break;
            case RTRIANGLE:
                ShapePaths.drawRightTriangle(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth());
                shapePath.computeBounds(shapeBounds, false);
                break;
            case SLICE:
                // Bounds are fixed to a square of the width rather than computed from the path,
                // and shapeHeight goes to the arc helper with start 0 and sweep shapeAngle.
                shapeBounds.set(0, 0, shapeWidth, shapeWidth);
                arcBounds.set(0, 0, shapeWidth, shapeWidth);
                ShapePaths.drawArcStroke(shapePath, shapeHeight, 0, shapeAngle, arcBounds);
                break;
            case ARC:
                ShapePaths.drawArcBand(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth(), shapeAngle, arcBounds);
                shapePath.computeBounds(shapeBounds, false);
                // Moves the arc bounds to sit centred horizontally on the path, with their top
                // half of shapeHeight below the path's top, e.g. path left 0 and width 80 with arc
                // width 60 and height 20 give left 10 and top path top plus 10.
                arcBounds.offsetTo((shapeBounds.centerX() - (arcBounds.width() / 2f)), shapeBounds.top + (shapeHeight / 2f));
                break;
            case PATH:
                shapePath.reset();
                if (shapeSvgPath == null) {
                    break;
                }
                // Avoid parsing again if the svg hasn't changed
                if (svgPath != null && lastPathScaleMode == pathScaleMode && lastSvgPath.equals(shapeSvgPath)) {
                    setSvgPathMaxSize(svgMaxSize);
                } else {
                    // Regenerate SVG path
                    svgPath = PathParser.createPathFromPathData("M 0,0" + shapeSvgPath);
                    lastPathScaleMode = pathScaleMode;
                    lastSvgPath = shapeSvgPath;
                    svgPath.computeBounds(svgBounds, false);
                    setSvgPathMaxSize(svgMaxSize);
                    // Adds a move to the max corner and a zero-size rectangle at the origin, so
                    // the path carries points at both corners of the max-size square.
                    if (pathScaleMode != PathScaleMode.CENTER_FIT) {
                        svgPath.moveTo(svgMaxSize.x, svgMaxSize.y);
                        svgPath.addRect(0, 0, 0, 0, Path.Direction.CW);
                    }
                }
                if (scaleMatrix == null) {
                    scaleMatrix = new Matrix();
                }
                scaleMatrix.reset();
                // Maps the max-size square onto width x height around its centre, e.g. max 100 and
                // width 200 gives scale 2 about (50,50). An axis where a CENTER_FIT path has zero
                // size keeps scale 1.
                scaleMatrix.postScale(svgMaxSize.x != 0 ? shapeWidth / svgMaxSize.x : 1f,
                        svgMaxSize.y != 0 ? shapeHeight / svgMaxSize.y : 1f,
                        svgMaxSize.x / 2f, svgMaxSize.y / 2f);
                shapePath.addPath(svgPath, scaleMatrix);
                // PATH bounds are the requested size, not the scaled path's own extent.
                shapeBounds.set(0, 0, shapeWidth, shapeHeight);
                break;
        }

        // Pre-rotate a moving matrix
        rotationMatrix.reset();
        // Rotation is about the centre of the unrotated bounds.
        rotationMatrix.postRotate(getPaintRotation(), shapeBounds.centerX(), shapeBounds.centerY());

        // Rotate the path
        if (shapeType != Shape.CIRCLE || (getRotationOffset() != 0)) {
            // A circle turned about its centre looks unchanged, so its path stays unrotated unless
            // a rotation offset is set.
            shapePath.transform(rotationMatrix);
        }

        // Slices get an extra half turn on the rotation matrix
        if (shapeType == Shape.SLICE) {
            rotationMatrix.postRotate(180, shapeBounds.centerX(), shapeBounds.centerY());
        }

        // Calculate the final bounds of the rotated path
        if (!shapeType.hasStaticSize()) {
            // Rotation can enlarge the extent, e.g. a 100 by 100 square at 45 degrees spans about
            // 141; static-size shapes keep their unrotated bounds.
            shapePath.computeBounds(rotatedBounds, false);
        } else {
            rotatedBounds.set(shapeBounds);
        }

        // Translate the path to origin
        translateMatrix.reset();
        // A PATH shape gets both this centring shift and the left/top shift below, since both
        // pre-translates are applied.
        if (shapeType == Shape.PATH) {
            translateMatrix.preTranslate(-shapeBounds.centerX() + 50, -shapeBounds.centerY() + 50);
        }
        if (shapeType == Shape.SQUIRCLE) {
            translateMatrix.preTranslate(-shapeBounds.centerX(), -shapeBounds.centerY());
        } else {
            translateMatrix.preTranslate(shapeBounds.left - getStrokeWidth() / 2f, shapeBounds.top - getStrokeWidth() / 2f);
        }

    }

    /**
     * CENTER_FIT uses the exact truncated path size, which can be zero; other modes use a square
     * with side at least 100, e.g. bounds 40 by 250 give 250 by 250 and 30 by 20 give 100 by 100.
     */
    private void setSvgPathMaxSize(Point pt) {
        if (pathScaleMode == PathScaleMode.CENTER_FIT) {
            pt.set((int) svgBounds.width(), (int) svgBounds.height());
        } else {
            int v = Math.max(Math.max(100, Math.abs((int) svgBounds.width())), Math.max(100, Math.abs((int) svgBounds.height())));
            pt.set(v, v);
        }
    }

    @Override
    protected void drawShape(Canvas canvas) {
        // Places the rotated bounds' top-left half a stroke width in, matching the full stroke
        // width the measured sizes add.
        canvas.translate(
                -rotatedBounds.left + getStrokeWidth() / 2f,
                -rotatedBounds.top + getStrokeWidth() / 2f
        );
        canvas.drawPath(shapePath, getPaint());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep this layer's transformations from reaching later drawing on the
        // same canvas.
        canvas.save();
        applyTransformations(canvas);
        drawShape(canvas);
        canvas.restore();
    }

    @Override
    public boolean isStaticSize() {
        return shapeType.hasStaticSize() || super.isStaticSize();
    }

    @Override
    protected float getCenterX() {
        // For ARC the centre is the arc bounds as rebuildPath moved them.
        if (shapeType != Shape.ARC) {
            return shapeBounds.centerX();
        } else {
            return arcBounds.centerX();
        }
    }

    @Override
    protected float getCenterY() {
        if (shapeType != Shape.ARC) {
            return shapeBounds.centerY();
        } else {
            return arcBounds.centerY();
        }
    }

    @Override
    public float getObjectHeight() {
        return shapeBounds.height();
    }

    @Override
    protected int getObjectMeasuredHeight() {
        // The full stroke width is added, half for each side, then truncated to an int.
        return (int) (getObjectHeight() + getStrokeWidth());
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int) (getObjectWidth() + getStrokeWidth());
    }

    @Override
    public float getObjectWidth() {
        return shapeBounds.width();
    }

    @Override
    protected TextPaint getPaint() {
        TextPaint paint = super.getPaint();
        // The current corner effect is set on the paint each time it is fetched, so a rebuild that
        // clears it also clears the paint's effect.
        paint.setPathEffect(cornerEffect);
        return paint;
    }

    @Override
    protected int getRotatedHeight() {
        // Matches rebuildPath, which leaves an unrotated circle's path and bounds untouched.
        if (shapeType == Shape.CIRCLE && (getRotationOffset() == 0)) {
            return (int) (shapeBounds.height() + getStrokeWidth());
        } else {
            return (int) (rotatedBounds.height() + getStrokeWidth());
        }
    }

    @Override
    protected int getRotatedWidth() {
        if (shapeType == Shape.CIRCLE && (getRotationOffset() == 0)) {
            return (int) (shapeBounds.width() + getStrokeWidth());
        } else {
            return (int) (rotatedBounds.width() + getStrokeWidth());
        }
    }

    @Override
    protected Matrix getRotationMatrix() {
        return rotationMatrix;
    }

    @Override
    protected boolean shouldUseStroke(Paint paint) {
        // Strokes when the paint style is STROKE with no transfer mode, or when the base class
        // asks for it.
        return (paint.getStyle() == Paint.Style.STROKE && paint.getXfermode() == null) || super.shouldUseStroke(paint);
    }

    @Override
    protected float getRadialDistance(float cx, float cy) {
        if (shapeType == Shape.ARC) {
            // Distance to the arc centre plus a term from the arc width and shapeHeight, e.g.
            // width 60 and height 20 add (60 + 10) / 1.98, about 35.4.
            return (float) (MathUtils.distance(cx, cy, arcBounds.centerX(), arcBounds.centerY()) + ((arcBounds.width() + (shapeHeight / 2.0f)) / 1.98f));
        } else if (shapeType == Shape.CIRCLE) {
            return (float) MathUtils.distance(cx, cy, shapeBounds.centerX(), shapeBounds.centerY()) + (shapeWidth / 1.98f);
        } else {
            return super.getRadialDistance(cx, cy);
        }
    }

    @Override
    protected float getSweep() {
        if (shapeType == Shape.ARC) {
            // Slight extra sweep, capped at a full turn
            return Math.min(360f, shapeAngle + 4);
        } else if (shapeType == Shape.SLICE) {
            return Math.min(360f, shapeAngle);
        } else {
            return super.getSweep();
        }
    }

    @Override
    protected float getSweepStart() {
        if (shapeType == Shape.ARC) {
            // Centres the sweep as a fraction of a turn, e.g. shapeAngle 180 gives sweep 184 and
            // start (1 - 184/360) / 2, about 0.244.
            return (1 - (getSweep()) * (1f / 360f)) / 2f;
        } else {
            return super.getSweepStart();
        }
    }

    @Override
    protected Matrix getTranslateMatrix() {
        return translateMatrix;
    }

    @Override
    protected float adjustStartOffset(float startOffset) {
        if (shapeType == Shape.ARC) {
            // For ARC the start offset moves back by shapeHeight.
            return startOffset - shapeHeight;
        } else {
            return super.adjustStartOffset(startOffset);
        }
    }

    public float getShapeCorners() {
        return shapeCorners;
    }

    public float getShapeHeight() {
        return shapeHeight;
    }

    public Shape getShapeType() {
        return shapeType;
    }

    public float getShapeWidth() {
        return shapeWidth;
    }

    @Override
    protected void onShapeChanged() {
        rebuildPath();
        super.onShapeChanged();
    }

    @Override
    protected boolean hasOutline() {
        return true;
    }

    /**
     * Each setter rebuilds only when the new value differs, so repeated equal values cost nothing.
     */
    public void setPathScaleMode(PathScaleMode pathScaleMode) {
        if (this.pathScaleMode != pathScaleMode) {
            this.pathScaleMode = pathScaleMode;
            onShapeChanged();
        }
    }

    public void setShapeAngle(float shapeAngle) {
        if (this.shapeAngle != shapeAngle) {
            this.shapeAngle = shapeAngle;
            onShapeChanged();
        }
    }

    public void setShapeCorners(float shapeCorners) {
        if (this.shapeCorners != shapeCorners) {
            this.shapeCorners = shapeCorners;
            onShapeChanged();
        }
    }

    public void setShapeHeight(float shapeHeight) {
        if (this.shapeHeight != shapeHeight) {
            this.shapeHeight = shapeHeight;
            onShapeChanged();
        }
    }

    public void setShapeSvgPath(String shapeSvgPath) {
        // Null-safe, so a path set after a null one is still taken.
        if (!java.util.Objects.equals(this.shapeSvgPath, shapeSvgPath)) {
            this.shapeSvgPath = shapeSvgPath;
            onShapeChanged();
        }
    }

    public void setShapeType(Shape shapeType) {
        if (this.shapeType != shapeType) {
            this.shapeType = shapeType;
            onShapeChanged();
        }
    }

    public void setShapeWidth(float shapeWidth) {
        if (this.shapeWidth != shapeWidth) {
            this.shapeWidth = shapeWidth;
            onShapeChanged();
        }
    }

    /**
     * Returns 0 and leaves outPath unchanged unless the mask filter is a clip mode; otherwise
     * outPath gets the shape path offset by the view's left and top, then the optional matrix, and
     * the result is 999 for CLIP_ALL and 1 for CLIP_NEXT.
     */
    public int applyClipPath(Matrix pathMatrix, Path outPath) {
        if (getMaskFilter() == MaskFilter.CLIP_NEXT || getMaskFilter() == MaskFilter.CLIP_ALL) {
            outPath.set(shapePath);
            clipMatrix.reset();
            clipMatrix.postTranslate(getLeft(), getTop());
            outPath.transform(clipMatrix);
            if (pathMatrix != null) {
                outPath.transform(pathMatrix);
            }
            return getMaskFilter() == MaskFilter.CLIP_ALL ? 999 : 1;
        }
        return 0;
    }
}
