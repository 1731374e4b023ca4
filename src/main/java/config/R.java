package config;

/**
 * Resource ids the code names through config.R, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class R {

    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int fb_defaults = org.lansaza.watchface.R.xml.fb_defaults;
    }
}
