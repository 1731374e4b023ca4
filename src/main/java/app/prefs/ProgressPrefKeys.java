/*
 * Progress setting keys under progress_, each its field name in snake case. The rotate mode,
 * offset and radius keys follow the same pattern as the layer, shape, series and text key classes.
 */
package app.prefs;

public class ProgressPrefKeys {

    public static final String fragmentName = "ProgressPrefFragment";

    public static final String progressProgress = "progress_progress";

    // PROGRESS GENERAL FIELDS
    public static final String progressLevel = "progress_level";
    public static final String progressMin = "progress_min";
    public static final String progressMax = "progress_max";
    public static final String progressMode = "progress_mode";
    public static final String progressCount = "progress_count";

    // PROGRESS ROTATION FIELDS
    public static final String progressRotateMode = "progress_rotate_mode";
    public static final String progressRotateOffset = "progress_rotate_offset";
    public static final String progressRotateRadius = "progress_rotate_radius";
}
