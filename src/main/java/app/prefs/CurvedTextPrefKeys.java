/*
 * String constants for curved text settings under the text_ prefix. text_expression, text_family,
 * text_size, text_width, text_filter and the three text_rotate_ keys hold the same strings as in
 * TextPrefKeys.
 */
package app.prefs;

public class CurvedTextPrefKeys {

    public static final String fragmentName = "CurvedTextPrefFragment";

    // CURVED TEXT GENERAL FIELDS
    public static final String textExpression = "text_expression";
    public static final String textExpressionInvalidate = "text_expression_invalidate";
    public static final String textFamily = "text_family";
    public static final String textSize = "text_size";
    public static final String textMode = "text_mode";
    public static final String textWidth = "text_width";
    public static final String textSpacing = "text_spacing";
    public static final String textAngle = "text_angle";
    public static final String textFilter = "text_filter";

    // CURVED TEXT ROTATION FIELDS
    public static final String textRotateMode = "text_rotate_mode";
    public static final String textRotateOffset = "text_rotate_offset";
    public static final String textRotateRadius = "text_rotate_radius";

    /**
     * text_skew and text_ratio have no counterpart in TextPrefKeys, which has its own size type,
     * height, lines and align keys instead.
     */
    public static final String textSkew = "text_skew";
    public static final String textRatio = "text_ratio";
}
