/*
 * String constants for icon settings, each an icon_-prefixed snake-case form of its field name.
 * The rotate mode, offset and radius keys match the rotate trios of the other classes.
 */
package app.prefs;

public class FontIconPrefKeys {

    public static final String fragmentName = "FontIconPrefFragment";

    // FONT ICON GENERAL FIELDS
    public static final String iconSize = "icon_size";
    public static final String iconSet = "icon_set";
    public static final String iconIcon = "icon_icon";

    // FONT ICON ROTATION FIELDS
    public static final String iconRotateMode = "icon_rotate_mode";
    public static final String iconRotateOffset = "icon_rotate_offset";
    public static final String iconRotateRadius = "icon_rotate_radius";

}
