package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.Rotate;

/**
 * Keeps the rotation mode, offset and radius of a view and turns them into a canvas angle. Clock
 * modes take their angle from the context time, so they ask for the matching tick updates.
 */
public class RotationHelper {
    private final KContext kContext;
    private final View view;
    private final Matrix mapMatrix = new Matrix();
    private Rotate mode = Rotate.NONE;
    private float offset = 0;
    private float radius = 0;

    public RotationHelper(KContext kContext, View view) {
        this.kContext = kContext;
        this.view = view;
    }

    public Rotate getMode() {
        return mode;
    }

    public void setMode(Rotate mode) {
        this.mode = mode == null ? Rotate.NONE : mode;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * The current 2D angle in degrees; 0 for NONE and the flips.
     */
    public float getRotation() {
        return mode.getRotation(kContext, offset);
    }

    /**
     * Adds the updates and features the rotation mode depends on.
     */
    public void fillUsedFlags(UpdateFlags flags, FeatureFlags featureFlags) {
        mode.getFlags(flags, featureFlags);
    }

    /**
     * True when the given update changes the angle of the current mode.
     */
    public boolean needsUpdate(UpdateFlags flags) {
        return mode.needsUpdate(flags);
    }

    /**
     * Rotates the canvas around the content centre, moved down by the radius, so a radius makes the
     * content orbit that point. Flips set their 3D properties on the view instead.
     */
    public void apply(Canvas canvas) {
        if (mode == Rotate.NONE) {
            return;
        }
        if (mode.isFlip()) {
            mode.apply(canvas, view, kContext, offset);
            return;
        }
        float angle = getRotation();
        if (angle != 0) {
            canvas.rotate(angle, (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 2f,
                    (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 2f + radius);
        }
    }

    /**
     * Maps a rectangle in view coordinates through the current rotation, giving the bounds of the
     * rotated content.
     */
    public void mapRect(RectF rect) {
        float angle = mode.is2DRotation() ? getRotation() : 0;
        if (angle == 0) {
            return;
        }
        mapMatrix.reset();
        mapMatrix.postRotate(angle, rect.centerX(), rect.centerY() + radius);
        mapMatrix.mapRect(rect);
    }

    /**
     * The view's content box (padding removed) in its parent's coordinates, mapped through the
     * current rotation.
     */
    public RectF getBounds() {
        RectF rect = new RectF(view.getLeft() + view.getPaddingLeft(), view.getTop() + view.getPaddingTop(),
                view.getRight() - view.getPaddingRight(), view.getBottom() - view.getPaddingBottom());
        mapRect(rect);
        return rect;
    }
}
