package core;

/**
 * Resource ids the code names through core.R, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_heart_pulse = org.lansaza.watchface.R.drawable.ic_heart_pulse;
    }

    public static final class string {
        private string() {
        }

        public static final int dialog_fitness_desc = org.lansaza.watchface.R.string.dialog_fitness_desc;
        public static final int function_fitness_title = org.lansaza.watchface.R.string.function_fitness_title;
    }
}
