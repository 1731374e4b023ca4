package shared.res;

/**
 * Resource ids the code names through shared.res.R, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_function_cd = org.lansaza.watchface.R.drawable.ic_function_cd;
        public static final int ic_function_ce = org.lansaza.watchface.R.drawable.ic_function_ce;
    }

    public static final class string {
        private string() {
        }

        public static final int function_coloreditor_arg_amount = org.lansaza.watchface.R.string.function_coloreditor_arg_amount;
        public static final int function_coloreditor_arg_color = org.lansaza.watchface.R.string.function_coloreditor_arg_color;
        public static final int function_coloreditor_arg_filter = org.lansaza.watchface.R.string.function_coloreditor_arg_filter;
        public static final int function_coloreditor_desc = org.lansaza.watchface.R.string.function_coloreditor_desc;
        public static final int function_coloreditor_example_alpha = org.lansaza.watchface.R.string.function_coloreditor_example_alpha;
        public static final int function_coloreditor_example_alum = org.lansaza.watchface.R.string.function_coloreditor_example_alum;
        public static final int function_coloreditor_example_compl = org.lansaza.watchface.R.string.function_coloreditor_example_compl;
        public static final int function_coloreditor_example_contr = org.lansaza.watchface.R.string.function_coloreditor_example_contr;
        public static final int function_coloreditor_example_gradient = org.lansaza.watchface.R.string.function_coloreditor_example_gradient;
        public static final int function_coloreditor_example_invert = org.lansaza.watchface.R.string.function_coloreditor_example_invert;
        public static final int function_coloreditor_example_lum = org.lansaza.watchface.R.string.function_coloreditor_example_lum;
        public static final int function_coloreditor_example_ralpha = org.lansaza.watchface.R.string.function_coloreditor_example_ralpha;
        public static final int function_coloreditor_example_sat = org.lansaza.watchface.R.string.function_coloreditor_example_sat;
        public static final int function_coloreditor_title = org.lansaza.watchface.R.string.function_coloreditor_title;
        public static final int function_complicationdata_arg_id = org.lansaza.watchface.R.string.function_complicationdata_arg_id;
        public static final int function_complicationdata_arg_type = org.lansaza.watchface.R.string.function_complicationdata_arg_type;
        public static final int function_complicationdata_desc = org.lansaza.watchface.R.string.function_complicationdata_desc;
        public static final int function_complicationdata_example_icon = org.lansaza.watchface.R.string.function_complicationdata_example_icon;
        public static final int function_complicationdata_example_limg = org.lansaza.watchface.R.string.function_complicationdata_example_limg;
        public static final int function_complicationdata_example_ltext = org.lansaza.watchface.R.string.function_complicationdata_example_ltext;
        public static final int function_complicationdata_example_rmax = org.lansaza.watchface.R.string.function_complicationdata_example_rmax;
        public static final int function_complicationdata_example_rmin = org.lansaza.watchface.R.string.function_complicationdata_example_rmin;
        public static final int function_complicationdata_example_rval = org.lansaza.watchface.R.string.function_complicationdata_example_rval;
        public static final int function_complicationdata_example_simg = org.lansaza.watchface.R.string.function_complicationdata_example_simg;
        public static final int function_complicationdata_example_stext = org.lansaza.watchface.R.string.function_complicationdata_example_stext;
        public static final int function_complicationdata_example_title = org.lansaza.watchface.R.string.function_complicationdata_example_title;
        public static final int function_complicationdata_title = org.lansaza.watchface.R.string.function_complicationdata_title;
    }
}
