/*
 * Style keys under style_. Besides the five strings shared with ProgressStylePrefKeys, it adds
 * mode, spacing, tsize, tfamily and gmode.
 */
package app.prefs;

public class SeriesStylePrefKeys {

    public static final String fragmentName = "SeriesStylePrefFragment";

    // SERIES STYLE GENERAL FIELDS
    public static final String styleStyle = "style_style";
    public static final String styleMode = "style_mode";
    public static final String styleSize = "style_size";
    public static final String styleSpacing = "style_spacing";
    public static final String styleTsize = "style_tsize";
    public static final String styleTfamily = "style_tfamily";
    public static final String styleAlign = "style_align";
    public static final String styleGmode = "style_gmode";
    public static final String styleGrow = "style_grow";
    public static final String styleRotate = "style_rotate";
}
