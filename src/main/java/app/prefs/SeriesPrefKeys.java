/*
 * Series setting keys under series_, each its field name in snake case, including the rotate mode,
 * offset and radius trio found in other key classes.
 */
package app.prefs;

public class SeriesPrefKeys {

    public static final String fragmentName = "SeriesPrefFragment";

    // SERIES GENERAL FIELDS
    public static final String seriesSeries = "series_series";
    public static final String seriesFormula = "series_formula";
    public static final String seriesCurrent = "series_current";
    public static final String seriesCount = "series_count";
    public static final String seriesFilter = "series_filter";

    // SERIES ROTATION FIELDS
    public static final String seriesRotateMode = "series_rotate_mode";
    public static final String seriesRotateOffset = "series_rotate_offset";
    public static final String seriesRotateRadius = "series_rotate_radius";
}
