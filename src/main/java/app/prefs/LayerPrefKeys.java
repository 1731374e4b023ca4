/*
 * String constants for layer settings: two fragment name strings and config_-prefixed keys whose
 * values are their field names in snake case. The rotate mode, offset and radius trio uses the
 * same suffixes as the shape, text, series and progress key classes, with only the prefix changed.
 */
package app.prefs;

public class LayerPrefKeys {

    public static final String fragmentName = "LayerPrefFragment";
    public static final String shortcutListFragmentName = "ShortcutListPrefFragment";

    // LAYER CONFIG FIELDS
    public static final String configVisible = "config_visible";
    public static final String configStacking = "config_stacking";
    public static final String configMargin = "config_margin";

    // LAYER ROTATION FIELDS
    public static final String configRotateMode = "config_rotate_mode";
    public static final String configRotateOffset = "config_rotate_offset";
    public static final String configRotateRadius = "config_rotate_radius";

    public static final String configScaleValue = "config_scale_value";
    public static final String configLocation = "config_location";
    public static final String configTz = "config_tz";
    public static final String configFx = "config_fx";
    public static final String configFxFcolor = "config_fx_fcolor";
    public static final String configFxBcolor = "config_fx_bcolor";
    public static final String configFxRadius = "config_fx_radius";
    public static final String configFxAngle = "config_fx_angle";
    public static final String configFxDist = "config_fx_dist";
    public static final String configAlpha = "config_alpha";
    public static final String configFilter = "config_filter";
    public static final String configFilterAmount = "config_filter_amount";
    public static final String configFilterColor = "config_filter_color";
    public static final String configTiling = "config_tiling";
}
