/*
 * Style keys under the style_ prefix. style_style, style_size, style_align, style_grow and
 * style_rotate are the same strings as in SeriesStylePrefKeys.
 */
package app.prefs;

public class ProgressStylePrefKeys {

    public static final String fragmentName = "ProgressStylePrefFragment";

    // PROGRESS STYLE GENERAL FIELDS
    public static final String styleStyle = "style_style";
    public static final String styleSize = "style_size";
    public static final String styleShape = "style_shape";
    public static final String styleWidth = "style_width";
    public static final String styleHeight = "style_height";
    public static final String styleGrow = "style_grow";
    public static final String styleAlign = "style_align";
    public static final String styleRotate = "style_rotate";
}
