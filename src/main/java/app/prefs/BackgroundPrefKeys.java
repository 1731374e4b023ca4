/*
 * Background setting keys under the background_ prefix, each value the snake-case form of its
 * field name; fragmentName instead holds the fragment class name string. The filter amount and
 * colour keys extend background_filter.
 */
package app.prefs;

public class BackgroundPrefKeys {

    public static final String fragmentName = "BackgroundPrefFragment";

    public static final String backgroundType = "background_type";

    // BACKGROUND GENERAL FIELDS
    public static final String backgroundColor = "background_color";
    public static final String backgroundBitmap = "background_bitmap";
    public static final String backgroundScroll = "background_scroll";

    // BACKGROUND FILTER AND DRAW EFFECTS FIELDS
    public static final String backgroundFilter = "background_filter";
    public static final String backgroundFilterAmount = "background_filter_amount";
    public static final String backgroundFilterColor = "background_filter_color";
    public static final String backgroundDim = "background_dim";
    public static final String backgroundBlur = "background_blur";

}
