/*
 * Keeps the last weather snapshot for one location and moves it in three ways. Gson maps the
 * fields by their serialized names, the Parcelable methods write and rebuild them in one fixed
 * order, and update() refills them from a provider on a worker thread. needsUpdate() compares the
 * stored fetch time, provider name, language and coordinates with the present clock, settings,
 * locale and location. update() rewrites exactly those fields, so the two methods stay in step.
 */
package org.lansaza.lib.weather;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherHourlyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.config.WeatherSettings;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KPreferences;
import org.lansaza.lib.location.AddressData;
import org.lansaza.lib.location.LocationData;

/**
 * Weather of one location as the last provider update gave it: current conditions, daily and
 * hourly forecasts, with where, when, in which language and from which provider it was fetched.
 */
public class WeatherData implements Parcelable {

    private static final String TAG = AppLog.getTag(WeatherData.class);

    /**
     * Epoch milliseconds of the last successful update. needsUpdate measures the data's age from
     * this value.
     */
    @SerializedName("updated")
    private long updateTime = 0;
    @SerializedName("expires")
    private long expiration = 0;
    /**
     * The position the data was fetched for. needsUpdate compares it with the current location for
     * the radius check.
     */
    @SerializedName("latitude")
    private double latitude = 0;
    @SerializedName("longitude")
    private double longitude = 0;
    @SerializedName("station")
    private String station = "";
    /**
     * The text of the weather source setting at fetch time. If the current setting differs, an
     * update is forced.
     */
    @SerializedName("provider")
    private String provider = "";
    /**
     * The language code of the default locale at fetch time, such as "en".
     */
    @SerializedName("lang")
    private String lang = "";
    @SerializedName("location_id")
    private String locationId = "";
    @SerializedName("current")
    private WeatherInstant current;
    /**
     * These start empty rather than null. An instance built by default, or one that Gson fills
     * from JSON lacking the key, can then be read through the getters.
     */
    @SerializedName("daily")
    private WeatherDailyForecast[] dailyForecasts = new WeatherDailyForecast[0];
    @SerializedName("hourly")
    private WeatherHourlyForecast[] hourlyForecasts = new WeatherHourlyForecast[0];

    /**
     * Gives an empty, invalid instance. current stays null until update or deserialization fills
     * it.
     */
    public WeatherData() {
    }

    public WeatherData(long updateTime, long expiration, double latitude, double longitude, String station,
                       String provider, String lang, String locationId, WeatherInstant current,
                       WeatherDailyForecast[] dailyForecasts, @Nullable WeatherHourlyForecast[] hourlyForecasts) {
        this.updateTime = updateTime;
        this.expiration = expiration;
        this.latitude = latitude;
        this.longitude = longitude;
        this.station = station;
        this.provider = provider;
        this.lang = lang;
        this.locationId = locationId;
        this.current = current;
        // Null arrays become empty ones, so the getters' non-null promise holds on this path.
        this.dailyForecasts = dailyForecasts != null ? dailyForecasts : new WeatherDailyForecast[0];
        this.hourlyForecasts = hourlyForecasts != null ? hourlyForecasts : new WeatherHourlyForecast[0];
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving a field in one
     * method but not the other misreads every later value.
     */
    protected WeatherData(Parcel in) {
        updateTime = in.readLong();
        expiration = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        station = in.readString();
        provider = in.readString();
        lang = in.readString();
        locationId = in.readString();
        // current travels as a nested Parcelable, so WeatherInstant's class loader is needed to
        // rebuild it.
        current = in.readParcelable(WeatherInstant.class.getClassLoader());
        dailyForecasts = in.createTypedArray(WeatherDailyForecast.CREATOR);
        hourlyForecasts = in.createTypedArray(WeatherHourlyForecast.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(updateTime);
        dest.writeLong(expiration);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(station);
        dest.writeString(provider);
        dest.writeString(lang);
        dest.writeString(locationId);
        dest.writeParcelable(current, flags);
        dest.writeTypedArray(dailyForecasts, flags);
        dest.writeTypedArray(hourlyForecasts, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel in) {
            return new WeatherData(in);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    /**
     * Valid once a provider gave current conditions
     */
    public boolean isValid() {
        return current != null;
    }

    /**
     * True when the data is missing, older than the given minutes, from another provider or
     * language, or fetched farther than the weather radius (km) from the location.
     */
    public boolean needsUpdate(@NonNull Context context, @NonNull LocationData location, long minutes) {
        if (!isValid()) {
            return true;
        }
        long now = System.currentTimeMillis();
        // The age check works in milliseconds. With minutes = 30, data older than 1,800,000 ms
        // counts as stale.
        if (now - updateTime > minutes * 60000L) {
            return true;
        }
        // The provider and language must match what the settings and locale give now. Switching
        // either one triggers a refetch even when the data is fresh.
        if (!getProviderName(context).equals(provider) || !Locale.getDefault().getLanguage().equals(lang)) {
            return true;
        }
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        // distanceBetween gives meters. For example, 2500 m becomes 2.5 and is compared with the
        // location radius preference.
        return distance[0] / 1000f > KPreferences.getInstance(context).getLocationRadius();
    }

    /**
     * Asks the provider the settings choose for the weather at this location. Returns true when
     * the data was replaced.
     */
    @WorkerThread
    public boolean update(@NonNull Context context, @NonNull LocationData location) throws WeatherException {
        // The provider object that fetches comes from the preferences. The name stored in provider
        // comes from the weather settings' source instead.
        WeatherProvider weatherProvider = KPreferences.getInstance(context).getWeatherProvider();
        AddressData address = location.getAddress();
        Locale locale = Locale.getDefault();
        // The request carries the coordinates, the locale's language and full tag, and the
        // address's locality, admin area and country. A provider can therefore query by position
        // or by name.
        WeatherRequest request = new WeatherRequest(location.getLatitude(), location.getLongitude(),
                locale.getLanguage(), locale.toLanguageTag(), address.getLocality(), address.getAdminArea(),
                address.getCountry());
        WeatherResponse response = weatherProvider.getWeather(context, request);
        // An invalid response throws before any field changes, so the previous data stays intact.
        if (!response.isValid()) {
            throw new WeatherException("Invalid weather data from " + weatherProvider.getClass().getSimpleName());
        }
        // All fields are then overwritten together, stamping the fetch time, position, provider
        // and language that needsUpdate checks later.
        updateTime = System.currentTimeMillis();
        expiration = response.getExpiration();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // The station uses the response's station id, then its location text, then "". locationId
        // follows the same order, starting from the location id.
        station = response.getStationId() != null ? response.getStationId()
                : response.getLocation() != null ? response.getLocation() : "";
        locationId = response.getLocationId() != null ? response.getLocationId()
                : response.getLocation() != null ? response.getLocation() : "";
        provider = getProviderName(context);
        lang = locale.getLanguage();
        current = response.getCurrent();
        dailyForecasts = response.getDailyForecasts();
        hourlyForecasts = response.getHourlyForecasts();
        AppLog.infoFormatted(TAG, "Weather updated from %s at %s: %d days, %d hours", provider, location,
                dailyForecasts.length, hourlyForecasts.length);
        return true;
    }

    private static String getProviderName(Context context) {
        return WeatherSettings.SettingsFactory.get(context).getWeatherSource().toString();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getStation() {
        return station;
    }

    public String getProvider() {
        return provider;
    }

    public String getLang() {
        return lang;
    }

    public String getLocationId() {
        return locationId;
    }

    @Nullable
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
}
