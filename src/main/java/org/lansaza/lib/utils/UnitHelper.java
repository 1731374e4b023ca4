package org.lansaza.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Unit conversions: colors, screen dimensions, distances and speeds.
 */
public class UnitHelper {

    private static final double EARTH_RADIUS_KM = 6371.0088;

    private UnitHelper() {
    }

    /**
     * @return the color as "#AARRGGBB"
     */
    public static String convertToARGB(int color) {
        return String.format(Locale.US, "#%08X", color);
    }

    /**
     * Parses "#RGB", "#ARGB", "#RRGGBB", "#AARRGGBB" (the # may be left out) or a color name.
     *
     * @return the color, or {@code defaultColor} when the text is no color
     */
    public static int parseColor(@Nullable String color, int defaultColor) {
        if (color == null) return defaultColor;
        String text = color.trim();
        if (text.isEmpty()) return defaultColor;
        if (text.charAt(0) != '#' && text.matches("[0-9a-fA-F]{3,8}")) {
            text = "#" + text;
        }
        if (text.charAt(0) == '#' && (text.length() == 4 || text.length() == 5)) {
            // Short form: each digit doubled
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < text.length(); i++) {
                sb.append(text.charAt(i)).append(text.charAt(i));
            }
            text = sb.toString();
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPixels(int dp, Context context) {
        return Math.round(convertDpToPixel(dp, context));
    }

    /**
     * Great circle distance in km between two points (haversine).
     */
    public static double getDistance(double lat1, double lat2, double lon1, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static float kmToMiles(float km) {
        return km * 0.621371f;
    }

    /**
     * Wind speed of a metric feed (whole km/h) as stored in weather data (km/h).
     */
    public static float convertWindSpeed(int kmh) {
        return (float) kmh;
    }
}
