/*
 * Shape setting keys under shape_, each its field name in snake case. They cover the type, size,
 * corners and angle, a path with its scale, and the rotate mode, offset and radius trio.
 */
package app.prefs;

public class ShapePrefKeys {

    public static final String fragmentName = "ShapePrefFragment";

    public static final String shapeType = "shape_type";

    // SHAPE GENERAL FIELDS
    public static final String shapeWidth = "shape_width";
    public static final String shapeHeight = "shape_height";
    public static final String shapeCorners = "shape_corners";
    public static final String shapeAngle = "shape_angle";

    // SHAPE PATH FIELDS
    public static final String shapePath = "shape_path";
    public static final String shapePathScale = "shape_path_scale";

    // SHAPE ROTATION FIELDS
    public static final String shapeRotateMode = "shape_rotate_mode";
    public static final String shapeRotateOffset = "shape_rotate_offset";
    public static final String shapeRotateRadius = "shape_rotate_radius";
}
