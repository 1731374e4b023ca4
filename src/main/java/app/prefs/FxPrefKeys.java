/*
 * Compile-time string constants for effect settings, each value being its field name in snake
 * case. They fall into four prefix groups: fx_shadow_, fx_gradient_ (including
 * fx_gradient_bitmap_), fx_bitmap_, and the lone fx_mask. Java inlines such constants into the
 * classes that read them, so changing a value requires recompiling those classes too.
 */
package app.prefs;

public class FxPrefKeys {

    public static final String fragmentName = "FxPrefFragment";

    // FX SHADOW FIELDS
    public static final String fxShadow = "fx_shadow";
    public static final String fxShadowBlur = "fx_shadow_blur";
    public static final String fxShadowDistance = "fx_shadow_distance";
    public static final String fxShadowDirection = "fx_shadow_direction";
    public static final String fxShadowColor = "fx_shadow_color";

    // FX GRADIENT FIELDS
    public static final String fxGradient = "fx_gradient";
    public static final String fxGradientColor = "fx_gradient_color";
    public static final String fxGradientWidth = "fx_gradient_width";
    public static final String fxGradientOffset = "fx_gradient_offset";
    public static final String fxGradientOffsetX = "fx_gradient_offset_x";
    public static final String fxGradientOffsetY = "fx_gradient_offset_y";
    public static final String fxGradientBitmap = "fx_gradient_bitmap";
    public static final String fxGradientBitmapMode = "fx_gradient_bitmap_mode";
    public static final String fxGradientBitmapWidth = "fx_gradient_bitmap_width";

    // FX BITMAP EFFECTS FIELDS
    public static final String fxBitmapFilter = "fx_bitmap_filter";
    public static final String fxBitmapFilterAmount = "fx_bitmap_filter_amount";
    public static final String fxBitmapFilterColor = "fx_bitmap_filter_color";
    public static final String fxBitmapBlur = "fx_bitmap_blur";
    public static final String fxBitmapDim = "fx_bitmap_dim";

    // FX MASK FIELDS
    public static final String fxMask = "fx_mask";

}
