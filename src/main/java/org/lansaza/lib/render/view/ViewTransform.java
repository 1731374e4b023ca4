package org.lansaza.lib.render.view;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.lansaza.lib.options.AnimationFilter;

/**
 * What the animations of a view do to it in one frame: a matrix (moves, rotations, scales), an
 * alpha and a colour filter, applied to the canvas the view draws on.
 */
public class ViewTransform {
    private final Matrix matrix = new Matrix();
    private final Camera camera = new Camera();
    private final Matrix cameraMatrix = new Matrix();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final ColorMatrix filterMatrix = new ColorMatrix();
    private float alpha = 1f;
    private boolean hasFilter = false;

    public void reset() {
        matrix.reset();
        colorMatrix.reset();
        alpha = 1f;
        hasFilter = false;
    }

    public void translate(float x, float y) {
        matrix.postTranslate(x, y);
    }

    public void rotate(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
    }

    /**
     * A 3D rotation around the X, Y and Z axes, pivoting on (px, py).
     */
    public void rotate3D(float rx, float ry, float rz, float px, float py) {
        camera.save();
        camera.rotateX(rx);
        camera.rotateY(ry);
        camera.rotateZ(rz);
        camera.getMatrix(cameraMatrix);
        camera.restore();
        cameraMatrix.preTranslate(-px, -py);
        cameraMatrix.postTranslate(px, py);
        matrix.postConcat(cameraMatrix);
    }

    public void scale(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
    }

    /** Alpha from 0 to 100; several calls multiply. */
    public void setAlpha(float alpha) {
        this.alpha *= Math.max(0f, Math.min(100f, alpha)) / 100f;
    }

    /** A colour filter of the given amount (0 to 100). */
    public void applyFilter(AnimationFilter filter, float amount) {
        filter.apply(filterMatrix, amount / 100f);
        colorMatrix.postConcat(filterMatrix);
        hasFilter = true;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Applies the matrix to the canvas and, when alpha or a filter are set, opens a layer that
     * the caller must restore; returns the save count to restore to.
     */
    public int applyTo(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(matrix);
        if (alpha < 1f || hasFilter) {
            Paint paint = new Paint();
            paint.setAlpha((int) (alpha * 255));
            if (hasFilter) {
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            canvas.saveLayer(null, paint);
        }
        return count;
    }
}
