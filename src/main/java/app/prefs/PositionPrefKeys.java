/*
 * Position keys for an anchor, x and y offsets and four paddings, each value the
 * position_-prefixed snake case of its field name.
 */
package app.prefs;

public class PositionPrefKeys {

    public static final String fragmentName = "PositionPrefFragment";

    // POSITION GENERAL FIELDS
    public static final String positionAnchor = "position_anchor";
    public static final String positionOffsetX = "position_offset_x";
    public static final String positionOffsetY = "position_offset_y";
    public static final String positionPaddingLeft = "position_padding_left";
    public static final String positionPaddingRight = "position_padding_right";
    public static final String positionPaddingTop = "position_padding_top";
    public static final String positionPaddingBottom = "position_padding_bottom";
}
