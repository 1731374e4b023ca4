package res;

/**
 * Resource ids the code names through res.R, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class R {

    private R() {
    }

    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int ic_google_fit = org.lansaza.watchface.R.drawable.ic_google_fit;
        public static final int ic_local_var = org.lansaza.watchface.R.drawable.ic_local_var;
    }

    public static final class OptionStrings {
        private OptionStrings() {
        }

        public static final int function_dateformat_arg_date = org.lansaza.watchface.R.string.function_dateformat_arg_date;
        public static final int function_fitness_arg_activity = org.lansaza.watchface.R.string.function_fitness_arg_activity;
        public static final int function_fitness_arg_param = org.lansaza.watchface.R.string.function_fitness_arg_param;
        public static final int function_fitness_arg_segment = org.lansaza.watchface.R.string.function_fitness_arg_segment;
        public static final int function_fitness_desc = org.lansaza.watchface.R.string.function_fitness_desc;
        public static final int function_fitness_example_atime = org.lansaza.watchface.R.string.function_fitness_example_atime;
        public static final int function_fitness_example_atime2 = org.lansaza.watchface.R.string.function_fitness_example_atime2;
        public static final int function_fitness_example_ctoday = org.lansaza.watchface.R.string.function_fitness_example_ctoday;
        public static final int function_fitness_example_ctodayi = org.lansaza.watchface.R.string.function_fitness_example_ctodayi;
        public static final int function_fitness_example_dtoday = org.lansaza.watchface.R.string.function_fitness_example_dtoday;
        public static final int function_fitness_example_dtodaym = org.lansaza.watchface.R.string.function_fitness_example_dtodaym;
        public static final int function_fitness_example_elevation = org.lansaza.watchface.R.string.function_fitness_example_elevation;
        public static final int function_fitness_example_floors = org.lansaza.watchface.R.string.function_fitness_example_floors;
        public static final int function_fitness_example_hr = org.lansaza.watchface.R.string.function_fitness_example_hr;
        public static final int function_fitness_example_hr2 = org.lansaza.watchface.R.string.function_fitness_example_hr2;
        public static final int function_fitness_example_segcount = org.lansaza.watchface.R.string.function_fitness_example_segcount;
        public static final int function_fitness_example_seglast = org.lansaza.watchface.R.string.function_fitness_example_seglast;
        public static final int function_fitness_example_sleep = org.lansaza.watchface.R.string.function_fitness_example_sleep;
        public static final int function_fitness_example_stoday = org.lansaza.watchface.R.string.function_fitness_example_stoday;
        public static final int function_fitness_example_sweek = org.lansaza.watchface.R.string.function_fitness_example_sweek;
        public static final int function_fitness_example_syesterday = org.lansaza.watchface.R.string.function_fitness_example_syesterday;
        public static final int function_fitness_title = org.lansaza.watchface.R.string.function_fitness_title;
        public static final int function_localvar_desc = org.lansaza.watchface.R.string.function_localvar_desc;
        public static final int function_localvar_example_hash = org.lansaza.watchface.R.string.function_localvar_example_hash;
        public static final int function_localvar_example_set = org.lansaza.watchface.R.string.function_localvar_example_set;
        public static final int function_localvar_title = org.lansaza.watchface.R.string.function_localvar_title;
    }
}
