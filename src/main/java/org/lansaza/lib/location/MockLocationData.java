/*
 * Stands in for a LocationData with fixed values: clear weather with ten daily forecasts, a
 * constant address, and constant coordinates, altitude and speed returned by the overriding
 * getters. Only the getters are overridden and the inherited fields keep their defaults, so base
 * methods that read fields directly, such as hasLocation, toString and getAstro, see latitude and
 * longitude of zero.
 */
package org.lansaza.lib.location;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.lib.weather.WeatherData;

@SuppressWarnings("FieldCanBeLocal")
public class MockLocationData extends LocationData {

    private WeatherData mockWeather;
    private AddressData mockAddress;

    public MockLocationData() {
        // Passing false means matchesOptions compares coordinates instead of matching every
        // current-location option.
        super(false);

        // The weather data carries the device's language code.
        String language = Locale.getDefault().getLanguage();
        WeatherCode instantWeatherCode = WeatherCode.CLEAR;
        WeatherInstant instant = new WeatherInstant("Clear", 90, 180.0f, 1000.0f, 80, instantWeatherCode,
                18.0f, 10, 5, null);

        WeatherDailyForecast forecast = new WeatherDailyForecast("Clear", 90, 180.0f, 1000.0f, 80,
                WeatherCode.CLEAR, 10.0f, 10.0f, 20, 10.0f, 20, 5, null);

        // nCopies repeats one forecast reference, so all ten entries are the same object.
        WeatherDailyForecast[] forecastArray = Collections.nCopies(10, forecast)
                .toArray(new WeatherDailyForecast[]{});

        mockWeather = new WeatherData(
                0,
                0,
                37.864836523,
                -120.504673874,
                "Sample",
                "NullProvider",
                language,
                "Sample",
                instant,
                forecastArray,
                null
        );

        mockAddress = new MockAddressData();
    }

    /**
     * Always returns the address built in the constructor, never the parent's lazily created one.
     */
    @NonNull
    @Override
    public AddressData getAddress() {
        return mockAddress;
    }

    @Override
    public double getAltitude() {
        return 10;
    }

    @Override
    public double getLatitude() {
        return 37.864836523;
    }

    @Override
    public double getLongitude() {
        return -120.504673874;
    }

    @Override
    public float getSpeed() {
        return 39.33952f;
    }

    @NonNull
    @Override
    public WeatherData getWeather() {
        return mockWeather;
    }

    /**
     * Sunrise and sunset become today at hour 7 and hour 19 in the default zone, with minutes and
     * seconds taken from the current time; every other value comes from the parent's calculations.
     */
    private static class MockAstroCache extends AstroCache {

        public MockAstroCache(DateTime time) {
            super(time);
        }

        @Override
        public DateTime getSunrise() {
            MutableDateTime dt = new MutableDateTime();
            dt.setHourOfDay(7);
            return dt.toDateTime();
        }

        @Override
        public DateTime getSunset() {
            MutableDateTime dt = new MutableDateTime();
            dt.setHourOfDay(19);
            return dt.toDateTime();
        }

    }

    /**
     * Each overridden getter returns a constant; any getter not overridden falls back to
     * AddressData.
     */
    private static class MockAddressData extends AddressData {
        @Override
        public String getAddress() {
            return "11249, Business Center Road";
        }

        @Override
        public String getAdminArea() {
            return "CA";
        }

        @Override
        public String getCountry() {
            return "United States";
        }

        @Override
        public String getCountryCode() {
            return "US";
        }

        @Override
        public double getLatitude() {
            return 37.864836523;
        }

        @Override
        public String getLocality() {
            return "Hill Valley";
        }

        @Override
        public double getLongitude() {
            return -120.504673874;
        }

        @Override
        public String getPostalCode() {
            return "95420";
        }
    }
}
