/*
 * String constants for text settings under the text_ prefix, each its field name in snake case.
 * Several are equal to the CurvedTextPrefKeys strings; for example, both textExpression fields
 * hold "text_expression".
 */
package app.prefs;

public class TextPrefKeys {

    public static final String fragmentName = "TextPrefFragment";

    // TEXT GENERAL FIELDS
    public static final String textExpression = "text_expression";
    public static final String textFamily = "text_family";
    /**
     * text_size_type is a key separate from text_size.
     */
    public static final String textSizeType = "text_size_type";
    public static final String textSize = "text_size";
    public static final String textWidth = "text_width";
    public static final String textHeight = "text_height";
    public static final String textLines = "text_lines";
    public static final String textAlign = "text_align";
    public static final String textFilter = "text_filter";

    // TEXT ROTATION FIELDS
    public static final String textRotateMode = "text_rotate_mode";
    public static final String textRotateOffset = "text_rotate_offset";
    public static final String textRotateRadius = "text_rotate_radius";
}
