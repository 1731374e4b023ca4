package res;

/**
 * Resource ids the code names through res.AppResources, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class id {
        private id() {
        }

        public static final int container = org.lansaza.watchface.R.id.container;
        public static final int content = org.lansaza.watchface.R.id.content;
        public static final int touch_area = org.lansaza.watchface.R.id.touch_area;
        public static final int touch_container = org.lansaza.watchface.R.id.touch_container;
        public static final int touch_padding = org.lansaza.watchface.R.id.touch_padding;
    }

    public static final class layout {
        private layout() {
        }

        public static final int kw_remoteviews_content_center_crop = org.lansaza.watchface.R.layout.kw_remoteviews_content_center_crop;
        public static final int kw_remoteviews_touch_area = org.lansaza.watchface.R.layout.kw_remoteviews_touch_area;
    }
}
