package org.lansaza.lib.aqi;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Where air quality data is wanted, and in which language station names should be.
 */
public class AqUpdateRequest {

    private final double latitude;
    private final double longitude;
    private final Locale locale;

    public AqUpdateRequest(double latitude, double longitude, @NonNull Locale locale) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locale = locale;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }
}
