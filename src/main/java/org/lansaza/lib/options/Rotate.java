/*
 * Lists rotation modes for a view and turns a mode plus a base angle into a transform. getRotation
 * resolves the angle: fixed for the DEG modes, the given degrees for MANUAL, and the given degrees
 * plus a clock-derived offset for clock modes, with 0 for NONE and flips. apply then uses it.
 * Flips set 3D rotation, camera distance and scale on the View itself. The other modes reset those
 * View properties and rotate the Canvas around the view centre. needsUpdate tests the same update
 * flag that getFlags registers for each clock mode.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.OnRoot;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;
import org.lansaza.lib.utils.ScreenUtils;

/**
 * Enum to wrap rotation modes
 */
public enum Rotate implements EnumLocalizer {
    NONE,
    FLIP_X,
    FLIP_Y,
    DEG90,
    DEG180,
    DEG270,
    MANUAL,
    CLOCK_HOUR_SMOOTH,
    CLOCK_HOUR,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    CLOCK_MINUTE_SMOOTH,
    CLOCK_MINUTE,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    @OnRoot(true)
    CLOCK_SECOND_SMOOTH,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    CLOCK_SECOND;

    /**
     * True for every mode that turns the canvas in the plane, which is all but NONE and the two
     * flips.
     */
    public boolean is2DRotation() {
        return this != NONE && !isFlip();
    }

    public boolean isClockRotation() {
        return this == CLOCK_HOUR_SMOOTH
                || this == CLOCK_MINUTE_SMOOTH
                || this == CLOCK_SECOND_SMOOTH
                || this == CLOCK_HOUR
                || this == CLOCK_MINUTE
                || this == CLOCK_SECOND;
    }

    public boolean isFlip() {
        return this == FLIP_X || this == FLIP_Y;
    }

    /**
     * Only CLOCK_SECOND_SMOOTH, whose angle getRotation derives from the system clock to the
     * millisecond, so it changes continuously.
     */
    public boolean isAnimated() {
        return this == CLOCK_SECOND_SMOOTH;
    }

    /**
     * True for the modes whose result depends on the degrees argument: MANUAL and the clock modes
     * add it in getRotation, and flips use it in apply; the DEG modes overwrite it with a fixed
     * value.
     */
    public boolean hasOffset() {
        return this == MANUAL || isClockRotation() || isFlip();
    }

    /**
     * Returns without effect if the view is null, the mode is NONE or the view has zero measured
     * width or height; canvas may be null for flips, which only change View properties.
     */
    public void apply(@Nullable Canvas canvas, @Nullable View view, @NonNull KContext ctx, float degrees) {
        if (view == null) {
            return;
        }
        if (this == NONE) {
            return;
        }

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        if (width == 0 || height == 0) {
            return;
        }

        if (isFlip()) {
            // The shrink fraction tracks how edge-on the view is: 0 at 0 or 180 degrees, 1 at 90
            // or 270.
            float fractionFlip = (float) Math.abs(Math.sin(Math.toRadians(degrees)));
            float spaceBetweenFlip = 1.2F;
            float cameraDistance, pivotX, pivotY, scale;
            float screenWidth = ctx.getState().getScreenWidth();

            // Camera distance scales with density and with the view's share of the screen width:
            // density 2, screen 1000 px and view 500 px give 2560 / 2 = 1280.
            cameraDistance = ScreenUtils.getDensity(ctx.getAndroidContext()) * 1280;
            cameraDistance /= screenWidth / (float) width;
            // Scales the view down as it turns edge-on; with the numbers above, a 500 px view at
            // 90 degrees gives 1 - 1.2 * 500 / 1280 = 0.53.
            scale = 1f - (spaceBetweenFlip * Math.max(width, height) * fractionFlip) / cameraDistance;
            // Never below 0.1, even for views large relative to the camera distance.
            scale = Math.max(0.1f, scale);
            pivotX = width / 2F;
            pivotY = height / 2F;

            view.setCameraDistance(cameraDistance);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Only the axis matching the mode gets the angle; the other axis is zeroed.
            view.setRotationX(this == FLIP_X ? degrees : 0F);
            view.setRotationY(this == FLIP_Y ? degrees : 0F);
        } else if (canvas != null) {
            // Clears any flip transform left by an earlier flip mode, since these View properties
            // persist between calls.
            view.setScaleX(1F);
            view.setScaleY(1F);
            view.setRotationX(0F);
            view.setRotationY(0F);
            float angle = getRotation(ctx, degrees);
            // Skips the canvas call when there is nothing to rotate.
            if (angle != 0) {
                canvas.rotate(angle, width / 2F, height / 2F);
            }
        }
    }

    /**
     * The result is not wrapped to 0–360, so CLOCK_HOUR at 15:00 with a base of 0 gives 450.
     */
    public float getRotation(KContext ctx, float degrees) {
        if (this == NONE || isFlip()) {
            return 0;
        }

        float offset = 0;
        int seconds;
        int minutes;
        DateTime dateTime;

        if (this == MANUAL) {
            // Manual rotation uses the given degrees as they are
        } else if (this == DEG180) {
            degrees = 180;
        } else if (this == DEG270) {
            degrees = 270;
        } else if (this == DEG90) {
            degrees = 90;
        } else if (isClockRotation()) {
            if (this == CLOCK_SECOND_SMOOTH) {
                // Reads the system clock, not ctx.getTime(), as milliseconds within the minute:
                // 30,000 ms × 0.006 = 180 degrees, one turn per minute.
                seconds = (int) (System.currentTimeMillis() % 60000);
                offset = seconds * 0.006F;
            } else {
                dateTime = ctx.getTime();

                if (this == CLOCK_SECOND) {
                    seconds = dateTime.getSecondOfMinute();
                    // 6 degrees per whole second.
                    offset = seconds * 6F;
                } else if (this == CLOCK_MINUTE_SMOOTH) {
                    minutes = (int) (dateTime.millisOfDay().get() % 3600000);
                    // Milliseconds within the hour at 0.0001 degree each: 1,800,000 ms, half past,
                    // gives 180 degrees.
                    offset = minutes * 0.0001F;
                } else if (this == CLOCK_MINUTE) {
                    minutes = (int) dateTime.getMinuteOfHour();
                    // 6 degrees per whole minute.
                    offset = minutes * 6F;
                } else if (this == CLOCK_HOUR_SMOOTH) {
                    minutes = (int) (dateTime.millisOfDay().get() % 43200000);
                    // Milliseconds within a 12-hour half day at about 1/120,000 degree each:
                    // 21,600,000 ms gives about 180 degrees.
                    offset = minutes * 0.000008333333F;
                } else if (this == CLOCK_HOUR) {
                    minutes = (int) dateTime.getHourOfDay();
                    // 30 degrees per hour of the 24-hour day, so 15:00 gives 450, which looks the
                    // same on screen as 90.
                    offset = minutes * 30F;
                }
            }

            // The given degrees act as a base added to the clock angle.
            degrees = degrees + offset;
        } else {
            // No current constant reaches this branch, since every mode not handled above is a
            // clock mode.
            degrees = 0;
        }

        return degrees;
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }

    /**
     * Non-clock modes always return false.
     */
    public boolean needsUpdate(UpdateFlags updateFlags) {
        switch (this) {
            case CLOCK_SECOND:
            case CLOCK_SECOND_SMOOTH:
            case CLOCK_MINUTE_SMOOTH:
                return updateFlags.hasFlags(8L);
            case CLOCK_MINUTE:
            case CLOCK_HOUR_SMOOTH:
                return updateFlags.hasFlags(16L);
            case CLOCK_HOUR:
                return updateFlags.hasFlags(32L);
        }
        return false;
    }

    /**
     * Non-clock modes add nothing; every clock mode also adds feature flag 64.
     */
    public void getFlags(UpdateFlags flags, FeatureFlags featureFlags) {
        switch (this) {
            case CLOCK_SECOND:
            case CLOCK_SECOND_SMOOTH:
            case CLOCK_MINUTE_SMOOTH:
                flags.addFlags(8L);
                break;
            case CLOCK_MINUTE:
            case CLOCK_HOUR_SMOOTH:
                flags.addFlags(16L);
                break;
            case CLOCK_HOUR:
                flags.addFlags(32L);
                break;
        }
        if (isClockRotation()) {
            featureFlags.add(64);
        }
    }
}
