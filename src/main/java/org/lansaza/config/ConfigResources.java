/*
 * Exposes some of the watch face app's generated string resource ids under this package's own
 * names, so code here can use them as constants. Each field copies the matching id, and the
 * private constructors keep the holder classes from being instantiated.
 */
package org.lansaza.config;

/**
 * Resource ids the code names through org.lansaza.config.ConfigResources, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class ConfigResources {

    private ConfigResources() {
    }

    public static final class StringResources {
        private StringResources() {
        }

        public static final int option_syncmode_always = org.lansaza.watchface.R.string.option_syncmode_always;
        public static final int option_syncmode_never = org.lansaza.watchface.R.string.option_syncmode_never;
        public static final int option_syncmode_no_connection = org.lansaza.watchface.R.string.option_syncmode_no_connection;
    }

    /**
     * The sync-mode labels sit under StringResources and the refresh-rate labels sit here, so
     * callers reach each set through its own holder name.
     */
    public static final class string {
        private string() {
        }

        public static final int option_refreshrate_default = org.lansaza.watchface.R.string.option_refreshrate_default;
        public static final int option_refreshrate_fast = org.lansaza.watchface.R.string.option_refreshrate_fast;
        public static final int option_refreshrate_slow = org.lansaza.watchface.R.string.option_refreshrate_slow;
    }
}
