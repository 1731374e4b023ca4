package h9;

/**
 * Resource ids the code names through h9.AppResources, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int ic_progress = org.lansaza.watchface.R.drawable.ic_progress;
    }

    public static final class OptionStrings {
        private OptionStrings() {
        }

        public static final int module_progress_description = org.lansaza.watchface.R.string.module_progress_description;
        public static final int module_progress_title = org.lansaza.watchface.R.string.module_progress_title;
    }
}
