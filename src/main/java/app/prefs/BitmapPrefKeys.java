/*
 * Compile-time string constants for bitmap settings, all under the bitmap_ prefix and each equal
 * to its field name in snake case, apart from fragmentName, which holds a fragment name string.
 */
package app.prefs;

public class BitmapPrefKeys {

    public static final String fragmentName = "BitmapPrefFragment";

    public static final String bitmapMode = "bitmap_mode";

    public static final String bitmapSvg = "bitmap_svg";
    public static final String bitmapBitmap = "bitmap_bitmap";
    public static final String bitmapScaleMode = "bitmap_scale_mode";
    public static final String bitmapWidth = "bitmap_width";
    public static final String bitmapHeight = "bitmap_height";
    public static final String bitmapRmode = "bitmap_rmode";
    public static final String bitmapRotate = "bitmap_rotate";
    public static final String bitmapRradius = "bitmap_rradius";
    public static final String bitmapAlpha = "bitmap_alpha";

    // BITMAP FILTER EFFECTS FIELDS
    public static final String bitmapFilter = "bitmap_filter";
    /**
     * The amount and colour keys extend bitmap_filter, in the same way as the background_filter_
     * and fx_bitmap_filter_ keys in the other classes.
     */
    public static final String bitmapFilterAmount = "bitmap_filter_amount";
    public static final String bitmapFilterColor = "bitmap_filter_color";
    public static final String bitmapDim = "bitmap_dim";
    public static final String bitmapBlur = "bitmap_blur";
    public static final String bitmapRmbg = "bitmap_rmbg";

    // BITMAP IMAGE MOVIE FIELDS
    public static final String bitmapMovieMode = "bitmap_movie_mode";
    public static final String bitmapMovieUri = "bitmap_movie_uri";
}
