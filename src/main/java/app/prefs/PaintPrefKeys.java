/*
 * Paint setting keys under the paint_ prefix, each its field name in snake case, plus a fragment
 * name string.
 */
package app.prefs;

public class PaintPrefKeys {

    public static final String fragmentName = "PaintPrefFragment";

    public static final String paintMode = "paint_mode";

    // PAINT GENERAL FIELDS
    public static final String paintStyle = "paint_style";
    public static final String paintColor = "paint_color";
    public static final String paintBgcolor = "paint_bgcolor";
    public static final String paintStroke = "paint_stroke";
}
