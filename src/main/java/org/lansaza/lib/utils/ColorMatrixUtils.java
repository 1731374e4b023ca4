package org.lansaza.lib.utils;

import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * Color filters as color matrices; each one is concatenated after what the matrix already holds.
 * Channel values run 0 to 255.
 */
public class ColorMatrixUtils {

    // Luminance weights (ITU-R BT.601)
    private static final float LUM_R = 0.299f;
    private static final float LUM_G = 0.587f;
    private static final float LUM_B = 0.114f;

    // Weights of the hue rotation (Rec. 709), which its sine terms are made for
    private static final float HUE_R = 0.213f;
    private static final float HUE_G = 0.715f;
    private static final float HUE_B = 0.072f;

    private ColorMatrixUtils() {
    }

    private static void post(ColorMatrix cm, float[] values) {
        cm.postConcat(new ColorMatrix(values));
    }

    /**
     * Contrast around mid gray: 0 leaves colors unchanged, 1 doubles the contrast, -1 gives flat gray.
     */
    public static void applyContrast(ColorMatrix cm, float value) {
        float scale = 1f + value;
        float translate = 128f * (1f - scale);
        post(cm, new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
    }

    /**
     * Adds light: 0 leaves colors unchanged, 1 gives white.
     */
    public static void applyBrightness(ColorMatrix cm, float value) {
        float add = 255f * value;
        post(cm, new float[]{
                1, 0, 0, 0, add,
                0, 1, 0, 0, add,
                0, 0, 1, 0, add,
                0, 0, 0, 1, 0});
    }

    /**
     * Scales the channels: 1 leaves colors unchanged, 0 gives black.
     */
    public static void applyDarken(ColorMatrix cm, float value) {
        post(cm, new float[]{
                value, 0, 0, 0, 0,
                0, value, 0, 0, 0,
                0, 0, value, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Rotates the hue keeping luminance: 0 and 1 leave colors unchanged, 0.5 turns them half way
     * round the color wheel.
     */
    public static void applyHue(ColorMatrix cm, float value) {
        double angle = value * 2 * Math.PI;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        post(cm, new float[]{
                HUE_R + cos * (1 - HUE_R) + sin * (-HUE_R),
                HUE_G + cos * (-HUE_G) + sin * (-HUE_G),
                HUE_B + cos * (-HUE_B) + sin * (1 - HUE_B), 0, 0,
                HUE_R + cos * (-HUE_R) + sin * 0.143f,
                HUE_G + cos * (1 - HUE_G) + sin * 0.140f,
                HUE_B + cos * (-HUE_B) + sin * -0.283f, 0, 0,
                HUE_R + cos * (-HUE_R) + sin * (-(1 - HUE_R)),
                HUE_G + cos * (-HUE_G) + sin * HUE_G,
                HUE_B + cos * (1 - HUE_B) + sin * HUE_B, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Old photo brown tones.
     */
    public static void applySepia(ColorMatrix cm) {
        post(cm, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Negative colors, alpha kept.
     */
    public static void applyInvert(ColorMatrix cm) {
        post(cm, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /**
     * Shades of the given color: each pixel's luminance times the color.
     */
    public static void applyColorize(ColorMatrix cm, int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        post(cm, new float[]{
                LUM_R * r, LUM_G * r, LUM_B * r, 0, 0,
                LUM_R * g, LUM_G * g, LUM_B * g, 0, 0,
                LUM_R * b, LUM_G * b, LUM_B * b, 0, 0,
                0, 0, 0, 1, 0});
    }
}
