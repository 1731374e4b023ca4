/*
 * A provider's answer, assembled once through Builder and read-only afterwards. The builder
 * requires the current conditions and also collects optional forecasts, source identifiers, a
 * validity flag and an expiry time; build() hands the builder to the private constructor, which
 * copies each field. The builder replaces a null forecast array with an empty one, so the @NonNull
 * array getters hold even when a provider has no forecast. The three identifiers stay null unless
 * they are set.
 */
package org.lansaza.api.weather.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A provider's answer. The station, the provider's location id and its location key (e.g. a grid
 * point) all name where the data comes from; the builder keeps each one it is given.
 */
public class WeatherResponse {

    private final WeatherInstant current;
    private final WeatherDailyForecast[] dailyForecasts;
    private final WeatherHourlyForecast[] hourlyForecasts;
    private final String stationId;
    private final String locationId;
    private final String location;
    private final boolean valid;
    private final long expiration;

    /**
     * Copies references only. The forecast arrays are shared with the builder and with whoever
     * passed them in, so later changes to those arrays show up here.
     */
    private WeatherResponse(Builder b) {
        current = b.current;
        dailyForecasts = b.dailyForecasts;
        hourlyForecasts = b.hourlyForecasts;
        stationId = b.stationId;
        locationId = b.locationId;
        location = b.location;
        valid = b.valid;
        expiration = b.expiration;
    }

    /**
     * Non-null as long as the Builder was given a non-null current value, the only place this
     * field is set.
     */
    @NonNull
    public WeatherInstant getCurrent() {
        return current;
    }

    @NonNull
    public WeatherDailyForecast[] getDailyForecasts() {
        return dailyForecasts;
    }

    @NonNull
    public WeatherHourlyForecast[] getHourlyForecasts() {
        return hourlyForecasts;
    }

    @Nullable
    public String getStationId() {
        return stationId;
    }

    @Nullable
    public String getLocationId() {
        return locationId;
    }

    @Nullable
    public String getLocation() {
        return location;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Epoch ms after which the data should be fetched again, 0 when the provider gave none
     */
    public long getExpiration() {
        return expiration;
    }

    public static class Builder {
        private final WeatherInstant current;
        private WeatherDailyForecast[] dailyForecasts = new WeatherDailyForecast[0];
        private WeatherHourlyForecast[] hourlyForecasts = new WeatherHourlyForecast[0];
        private String stationId;
        private String locationId;
        private String location;
        /**
         * A response counts as valid unless setValid(false) is called.
         */
        private boolean valid = true;
        private long expiration = 0;

        public Builder(@NonNull WeatherInstant current) {
            this.current = current;
        }

        public Builder setStationId(String stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder setLocationId(String locationId) {
            this.locationId = locationId;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setDailyForecasts(WeatherDailyForecast[] forecasts) {
            // null becomes an empty array so that getDailyForecasts never returns null; for
            // example, setDailyForecasts(null) yields length 0.
            this.dailyForecasts = forecasts != null ? forecasts : new WeatherDailyForecast[0];
            return this;
        }

        public Builder setHourlyForecasts(WeatherHourlyForecast[] forecasts) {
            this.hourlyForecasts = forecasts != null ? forecasts : new WeatherHourlyForecast[0];
            return this;
        }

        public Builder setValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder setExpiration(long expiration) {
            this.expiration = expiration;
            return this;
        }

        /**
         * Each call makes a new response from the builder's current fields, so one builder can
         * produce several responses that share its arrays.
         */
        public WeatherResponse build() {
            return new WeatherResponse(this);
        }
    }
}
