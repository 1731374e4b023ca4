package org.lansaza.lib;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import org.joda.time.DateTime;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.SpaceId;
import org.lansaza.config.WatchConfig;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.visualizer.VisualizerData;

import java.util.EnumSet;

/**
 * What a preset renders against: the Android context, the render state (size, screens, offsets,
 * flags), time, location, brokers, globals and the file loader of its space.
 */
public interface KContext {

    Broker getBroker(BrokerType brokerType);

    /**
     * Scales a preset value (in preset units) to pixels
     */
    double scaleValue(double value);

    RenderModule getModule(String id);

    void release();

    KContextState getState();

    LocationData getLocation();

    DateTime getTime();

    GlobalsContext getGlobals();

    boolean isPreviewMode();

    SpaceFileLoader getRenderHost();

    Context getAndroidContext();

    /**
     * @return a context for the application with the current configuration, so resources
     * resolved through it follow the device configuration and not the calling activity's
     */
    static Context createAppContext(@NonNull Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Configuration config = new Configuration(app.getResources().getConfiguration());
        return app.createConfigurationContext(config);
    }

    /**
     * Flags describing how the preset is shown right now
     */
    enum RenderFlag {
        /**
         * The preset is on screen
         */
        VISIBLE,
        /**
         * The device is interactive (unlocked, not in ambient)
         */
        INTERACTIVE,
        /**
         * The launcher is zooming (overview, app drawer opening)
         */
        ZOOMING
    }

    /**
     * Screen related values read by animations
     */
    interface ContextScreenInfo {
        int getNotificationId();

        int getWidgetId();

        int getLastXScreen();

        int getCurrentXScreen();

        int getLastYScreen();

        int getCurrentYScreen();

        float getAxisX();

        float getAxisY();

        float getAxisZ();

        float getXOffset();

        float getYOffset();

        float getXStep();

        float getYStep();

        int getScreenWidth();

        int getScreenHeight();
    }

    /**
     * The render state of a context: surface size, screen count and scroll offsets (0 to 1, one
     * step per screen), rotation axes, ids of the widget/notification and the render flags.
     */
    class KContextState implements ContextScreenInfo {
        private String spaceId = "";
        private int presetIndex = 0;
        private int width = 0;
        private int height = 0;
        private int xScreens = 1;
        private int yScreens = 1;
        private float xOffset = 0;
        private float yOffset = 0;
        private float axisX = 0;
        private float axisY = 0;
        private float axisZ = 0;
        private int widgetId = 0;
        private int notificationId = 0;
        private double scaling = 1;
        private float density = 1;
        private float translateRange = 100;
        private final EnumSet<RenderFlag> flags = EnumSet.of(RenderFlag.VISIBLE, RenderFlag.INTERACTIVE);
        private VisualizerData visualizerData;
        private WatchConfig.DeviceInfo.Shape screenShape = WatchConfig.DeviceInfo.Shape.SQUARE;

        public KContextState() {
        }

        /**
         * @return the last audio visualizer frame, null when there is none
         */
        public VisualizerData getVisualizerData() {
            return visualizerData;
        }

        public void setVisualizerData(VisualizerData visualizerData) {
            this.visualizerData = visualizerData;
        }

        public String getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }

        public int getPresetIndex() {
            return presetIndex;
        }

        public void setPresetIndex(int presetIndex) {
            this.presetIndex = presetIndex;
        }

        /**
         * @return the name of the file the preset of this state is stored in: the config name of
         * the space with this index, which the preset manager reads
         */
        public String getFileName() {
            return new SpaceId(BuildEnv.getVariant(), widgetId).getConfigName();
        }

        /**
         * @param screenShape the shape of the screen the preset is drawn for
         */
        public void setScreenShape(WatchConfig.DeviceInfo.Shape screenShape) {
            this.screenShape = screenShape;
        }

        public void setScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public int getScreenWidth() {
            return width;
        }

        @Override
        public int getScreenHeight() {
            return height;
        }

        /**
         * @return the short side of the surface, e.g. to scale presets made on another screen
         */
        public int getScreenSize() {
            return Math.min(width, height);
        }

        /**
         * @return the long side of the surface, the largest bitmap it shows in full
         */
        public int getMaxScreenSize() {
            return Math.max(width, height);
        }

        /**
         * @return a name for what renders with this state: the space, else the widget or
         * notification id
         */
        public String getInstanceId() {
            if (!spaceId.isEmpty()) return spaceId;
            return widgetId != 0 ? "widget_" + widgetId : "notification_" + notificationId;
        }

        /**
         * @return how far the virtual canvas (one surface per screen) is scrolled, in pixels
         */
        public int getPixelOffsetX() {
            return Math.round(xOffset * width * (xScreens - 1));
        }

        public int getPixelOffsetY() {
            return Math.round(yOffset * height * (yScreens - 1));
        }

        /**
         * @return how far the virtual canvas is scrolled, in screens (e.g. 1.5 between the second
         * and the third)
         */
        public float getScreenOffsetX() {
            return xOffset * (xScreens - 1);
        }

        public float getScreenOffsetY() {
            return yOffset * (yScreens - 1);
        }

        public void setScreenCount(int xScreens, int yScreens) {
            this.xScreens = Math.max(1, xScreens);
            this.yScreens = Math.max(1, yScreens);
        }

        public int getXScreens() {
            return xScreens;
        }

        public int getYScreens() {
            return yScreens;
        }

        @Override
        public int getLastXScreen() {
            return xScreens - 1;
        }

        @Override
        public int getLastYScreen() {
            return yScreens - 1;
        }

        @Override
        public int getCurrentXScreen() {
            return screenOf(xOffset, xScreens);
        }

        @Override
        public int getCurrentYScreen() {
            return screenOf(yOffset, yScreens);
        }

        private static int screenOf(float offset, int screens) {
            return screens > 1 ? Math.round(offset * (screens - 1)) : 0;
        }

        @Override
        public float getXOffset() {
            return xOffset;
        }

        @Override
        public float getYOffset() {
            return yOffset;
        }

        /**
         * Sets the x offset, kept within 0 and 1
         *
         * @return true if the current screen changed
         */
        public boolean setXOffset(float offset) {
            int before = getCurrentXScreen();
            xOffset = Math.max(0f, Math.min(1f, offset));
            return before != getCurrentXScreen();
        }

        /**
         * Sets the y offset, kept within 0 and 1
         *
         * @return true if the current screen changed
         */
        public boolean setYOffset(float offset) {
            int before = getCurrentYScreen();
            yOffset = Math.max(0f, Math.min(1f, offset));
            return before != getCurrentYScreen();
        }

        /**
         * @return the offset distance between two screens on x
         */
        @Override
        public float getXStep() {
            return xScreens > 1 ? 1f / (xScreens - 1) : 0f;
        }

        @Override
        public float getYStep() {
            return yScreens > 1 ? 1f / (yScreens - 1) : 0f;
        }

        @Override
        public float getAxisX() {
            return axisX;
        }

        @Override
        public float getAxisY() {
            return axisY;
        }

        @Override
        public float getAxisZ() {
            return axisZ;
        }

        /**
         * @return the rotation around the z axis (degrees)
         */
        public float getZRotation() {
            return axisZ;
        }

        /**
         * Updates the rotation axes (from the gyroscope)
         *
         * @return true if any changed
         */
        public boolean updateRotation(float x, float y, float z) {
            boolean changed = x != axisX || y != axisY || z != axisZ;
            axisX = x;
            axisY = y;
            axisZ = z;
            return changed;
        }

        public float getTranslateRange() {
            return translateRange;
        }

        public void setTranslateRange(float translateRange) {
            this.translateRange = translateRange;
        }

        @Override
        public int getWidgetId() {
            return widgetId;
        }

        public void setWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }

        @Override
        public int getNotificationId() {
            return notificationId;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public double getScaling() {
            return scaling;
        }

        public void setScaling(double scaling) {
            this.scaling = scaling;
        }

        public float getDensity() {
            return density;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public boolean hasRenderFlag(RenderFlag flag) {
            return flags.contains(flag);
        }

        /**
         * @return true if the flag changed
         */
        public boolean setRenderFlag(RenderFlag flag, boolean set) {
            return set ? flags.add(flag) : flags.remove(flag);
        }

        /**
         * Copies the values of another state into this one
         *
         * @return true if anything changed
         */
        public boolean updateFrom(KContextState other) {
            if (other == null || other == this) return false;
            boolean changed = !equalTo(other);
            spaceId = other.spaceId;
            presetIndex = other.presetIndex;
            width = other.width;
            height = other.height;
            xScreens = other.xScreens;
            yScreens = other.yScreens;
            xOffset = other.xOffset;
            yOffset = other.yOffset;
            axisX = other.axisX;
            axisY = other.axisY;
            axisZ = other.axisZ;
            widgetId = other.widgetId;
            notificationId = other.notificationId;
            scaling = other.scaling;
            density = other.density;
            translateRange = other.translateRange;
            screenShape = other.screenShape;
            flags.clear();
            flags.addAll(other.flags);
            return changed;
        }

        private boolean equalTo(KContextState o) {
            return spaceId.equals(o.spaceId) && presetIndex == o.presetIndex && width == o.width
                    && height == o.height && xScreens == o.xScreens && yScreens == o.yScreens
                    && xOffset == o.xOffset && yOffset == o.yOffset && axisX == o.axisX
                    && axisY == o.axisY && axisZ == o.axisZ && widgetId == o.widgetId
                    && notificationId == o.notificationId && scaling == o.scaling
                    && density == o.density && translateRange == o.translateRange
                    && screenShape == o.screenShape
                    && flags.equals(o.flags);
        }

        @NonNull
        @Override
        public String toString() {
            return "KContextState{space=" + spaceId + ", size=" + width + "x" + height
                    + ", screens=" + xScreens + "x" + yScreens + ", offset=" + xOffset + "," + yOffset
                    + ", flags=" + flags + "}";
        }

        /**
         * Builds a state, e.g. {@code new Builder().setSpaceId(id).build()}
         */
        public static class Builder {
            private final KContextState state = new KContextState();

            public Builder setSpaceId(String spaceId) {
                state.setSpaceId(spaceId);
                return this;
            }

            public Builder setScreenSize(int width, int height) {
                state.setScreenSize(width, height);
                return this;
            }

            public Builder setScreenCount(int xScreens, int yScreens) {
                state.setScreenCount(xScreens, yScreens);
                return this;
            }

            public Builder setDensity(float density) {
                state.setDensity(density);
                return this;
            }

            public Builder setWidgetId(int widgetId) {
                state.setWidgetId(widgetId);
                return this;
            }

            public Builder setNotificationId(int notificationId) {
                state.setNotificationId(notificationId);
                return this;
            }

            public Builder setRenderFlag(RenderFlag flag, boolean set) {
                state.setRenderFlag(flag, set);
                return this;
            }

            public KContextState build() {
                KContextState result = new KContextState();
                result.updateFrom(state);
                return result;
            }
        }
    }
}
