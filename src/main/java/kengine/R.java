package kengine;

/**
 * Resource ids the code names through kengine.R, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_shape = org.lansaza.watchface.R.drawable.ic_shape;
    }

    public static final class string {
        private string() {
        }

        public static final int module_shape_description = org.lansaza.watchface.R.string.module_shape_description;
        public static final int module_shape_title = org.lansaza.watchface.R.string.module_shape_title;
    }
}
