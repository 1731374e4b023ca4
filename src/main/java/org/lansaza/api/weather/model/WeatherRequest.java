package org.lansaza.api.weather.model;

import androidx.annotation.NonNull;

/**
 * What a provider is asked for: the coordinates, the place names of the reverse-geocoded address
 * and the language of the texts (lang is the language code, locale the full tag).
 */
public class WeatherRequest {

    private final double latitude;
    private final double longitude;
    private final String lang;
    private final String locale;
    private final String locationName;
    private final String region;
    private final String country;

    public WeatherRequest(double latitude, double longitude, @NonNull String lang, @NonNull String locale,
                          String locationName, String region, String country) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.lang = lang;
        this.locale = locale;
        this.locationName = locationName;
        this.region = region;
        this.country = country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLang() {
        return lang;
    }

    public String getLocale() {
        return locale;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }
}
