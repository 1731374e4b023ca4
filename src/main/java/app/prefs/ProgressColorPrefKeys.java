/*
 * Colour keys under the color_ prefix. colorMode sits apart from the other five but follows the
 * same naming, giving "color_mode".
 */
package app.prefs;

public class ProgressColorPrefKeys {

    public static final String fragmentName = "ProgressColorPrefFragment";

    public static final String colorColor = "color_color";

    public static final String colorFgcolor = "color_fgcolor";
    public static final String colorBgcolor = "color_bgcolor";
    public static final String colorTcolor = "color_tcolor";
    public static final String colorMcolor = "color_mcolor";

    // PROGRESS COLOR GENERAL FIELDS
    public static final String colorMode = "color_mode";
}
