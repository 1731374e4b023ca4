package org.lansaza.lib;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The environment a preset runs in: what hosts it, how it draws and what it may do.
 */
public enum KEnvType {
    UNKNOWN,
    WIDGET,
    LOCKSCREEN,
    WALLPAPER,
    WATCHFACE,
    KOMPONENT,
    NOTIFICATION;

    /**
     * @return the name of the remote config holding the featured presets of this environment,
     * e.g. "featured_watchface"
     */
    @NonNull
    public String getFeaturedConfigName() {
        return "featured_" + name().toLowerCase(Locale.US);
    }

    /**
     * @return true when this environment draws from a background service (widget updates,
     * lock screen, live wallpaper, watch face), false for the ones only edited or exported
     */
    public boolean isService() {
        return this == WIDGET || this == LOCKSCREEN || this == WALLPAPER || this == WATCHFACE;
    }

    /**
     * @return true when launches start from the home screen, where launchers delay activity
     * starts from the background for 5 seconds after the home button was pressed
     */
    public boolean requires5SecsResetOnLauncher() {
        return this == WIDGET || this == WALLPAPER;
    }

    /**
     * @return the time in ms update flags are gathered before the service redraws
     */
    public int getServiceUpdateInterval() {
        switch (this) {
            case WIDGET:
            case NOTIFICATION:
                // Remote views are costly to push, gather updates for longer
                return 1000;
            case WATCHFACE:
                return 500;
            default:
                return 250;
        }
    }

    /**
     * @return true when the host redraws continuously so animations can run (remote views can't)
     */
    public boolean hasAnimations() {
        return this == LOCKSCREEN || this == WALLPAPER || this == WATCHFACE || this == KOMPONENT;
    }

    /**
     * @return true when the whole preset is drawn into a single bitmap (remote views)
     */
    public boolean hasUniqueBitmap() {
        return this == WIDGET || this == NOTIFICATION;
    }

    /**
     * @return true when the root layer may carry a touch action of its own
     */
    public boolean hasRootTouch() {
        return this == WIDGET || this == NOTIFICATION;
    }

    /**
     * @return true when the root layer may be shown or hidden by a visibility rule
     */
    public boolean hasRootVisibility() {
        return this == LOCKSCREEN || this == WALLPAPER || this == WATCHFACE;
    }

    /**
     * @return true when the host can draw through OpenGL (live wallpaper)
     */
    public boolean hasOpenGLBackend() {
        return this == WALLPAPER;
    }

    /**
     * @return true when the preset background is transparent by default
     */
    public boolean hasTransparentBg() {
        return this == WIDGET || this == NOTIFICATION || this == KOMPONENT;
    }

    /**
     * @return true when the root layer honours padding (widget cells)
     */
    public boolean hasRootPadding() {
        return this == WIDGET;
    }

    /**
     * @return the most modules the root layer can hold
     */
    public int maxRootModules() {
        return this == NOTIFICATION ? 10 : Integer.MAX_VALUE;
    }

    /**
     * @return the default background color of a new preset
     */
    @NonNull
    public String getDefaultPresetBgColor() {
        return hasTransparentBg() ? "#00000000" : "#FF000000";
    }

    /**
     * @return the file extension of exported presets, e.g. "watchface"
     */
    @NonNull
    public String getExtension() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * @return the folder exported presets go in, e.g. "watchfaces"
     */
    @NonNull
    public String getFolder() {
        return getExtension() + "s";
    }
}
