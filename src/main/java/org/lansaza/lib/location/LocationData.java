/*
 * Holds one place's coordinates, motion, address, weather and air-quality data, serialized both as
 * JSON through the app's Gson instance and as an Android Parcel. Position comes in through
 * setLocation or updateFromLocation, which both round coordinates to four decimals. The update
 * methods refuse to run until hasLocation is true, fetch data on demand, and add bits to a
 * caller-supplied UpdateFlags when new data arrives. getAstro hands out one AstroCache per day and
 * passes this location to it on every call.
 */
package org.lansaza.lib.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.config.WeatherSettings;
import org.lansaza.config.ConfigRegistry;
import org.lansaza.lib.analytics.AnalyticsEvent;
import org.lansaza.lib.analytics.AnalyticsRequest;
import org.lansaza.lib.aqi.AqData;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.aqi.AqSource;
import org.lansaza.lib.aqi.AqUpdateRequest;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KPreferences;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.options.LocationOptions;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;
import org.lansaza.lib.weather.WeatherException;

@SuppressWarnings("WeakerAccess")
public class LocationData implements Parcelable {

    private static final String LOG_TAG = AppLog.getTag(LocationData.class);
    /**
     * Transient, so Gson skips it and writeToParcel never writes it; a copy read from JSON or a
     * Parcel starts with no astronomy cache.
     */
    private transient HashMap<Integer, AstroCache> astroCache;
    private transient DateTimeZone zone = null;

    /**
     * Serialized under the key "type"; when true, matchesOptions matches any current-location
     * option whatever the coordinates.
     */
    @SerializedName("type")
    private final boolean current;
    @SerializedName("latitude")
    private double latitude = 0;
    @SerializedName("longitude")
    private double longitude = 0;
    @SerializedName("altitude")
    private double altitude = 0;
    @SerializedName("accuracy")
    private float accuracy = 0;
    @SerializedName("bearing")
    private float bearing = 0;
    @SerializedName("speed")
    private float speed = 0;
    @SerializedName("address")
    private AddressData address;
    @SerializedName("weather")
    private WeatherData weather;
    @SerializedName("air_quality")
    private AqData airQuality;
    /**
     * Empty by default, which getTimeZone treats as the device zone; matchesOptions uses equals,
     * so an empty id does not match a null one.
     */
    @SerializedName("timezone")
    private String timezoneId = "";
    @SerializedName("timestamp")
    private long timestamp = 0;

    public LocationData(boolean current) {
        this.current = current;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both methods together.
     */
    protected LocationData(Parcel in) {
        current = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        accuracy = in.readFloat();
        bearing = in.readFloat();
        speed = in.readFloat();
        address = (AddressData) in.readValue(AddressData.class.getClassLoader());
        weather = (WeatherData) in.readValue(WeatherData.class.getClassLoader());
        airQuality = (AqData) in.readValue(AqData.class.getClassLoader());
        timezoneId = in.readString();
        timestamp = in.readLong();
    }

    /**
     * Reports the stale period as text ending in "mins", so 30 gives "30mins". The null return
     * satisfies the Kotlin callback that returns Unit.
     */
    private static Unit addAirQualityExtras(Context context, long stalePeriod, boolean force, AqData result, Bundle bundle) {
        bundle.putString("airquality_provider", WeatherSettings.SettingsFactory.get(context).getAqSource().toString());
        bundle.putString("airquality_flags", Boolean.toString(KPreferences.getInstance(context).getPresetFlags().needsAirQuality()));
        bundle.putString("airquality_timeout", stalePeriod + "mins");
        bundle.putString("airquality_force", Boolean.toString(force));
        bundle.putString("airquality_result", result.isValid() ? "VALID" : "ERROR");
        return null;
    }

    /**
     * Same shape as the air-quality extras; weather_result holds the flags as text, or "NONE" when
     * the caller passed no flags.
     */
    private static Unit addWeatherExtras(Context context, long stalePeriod, boolean force, UpdateFlags updateFlags, Bundle bundle) {
        bundle.putString("weather_provider", WeatherSettings.SettingsFactory.get(context).getWeatherSource().toString());
        bundle.putString("weather_flags", Boolean.toString(KPreferences.getInstance(context).getPresetFlags().needsWeather()));
        bundle.putString("weather_timeout", stalePeriod + "mins");
        bundle.putString("weather_force", Boolean.toString(force));
        bundle.putString("weather_result", updateFlags != null ? updateFlags.toString() : "NONE");
        return null;
    }

    /**
     * Keeps four decimal places: 37.864836523 times 10000 is 378648.36523, which rounds to 378648
     * and divides back to 37.8648. setLocation and updateFromLocation store coordinates through
     * this, which lets the match methods compare doubles with ==.
     */
    private double roundCoordinate(double coord) {
        return ((double) Math.round(coord * 10000)) / 10000;
    }

    /**
     * On any parse failure it logs the input and returns null; a parsed object starts with its
     * transient fields unset.
     */
    @Nullable
    public static LocationData fromJson(String json) {
        try {
            return KustomApp.getGson().fromJson(json, LocationData.class);
        } catch (Exception e) {
            AppLog.errorWithException(LOG_TAG, "Error parsing location data from json: " + json, e);
            return null;
        }
    }

    /**
     * Fetches only when forced or when the address says an update is due, and flags LOCATION only
     * if fetchAddress returns true.
     */
    public void updateAddress(Context context, boolean force, final UpdateFlags updateFlags) throws LocationException {
        if (hasLocation()) {
            if (force || getAddress().isUpdateRequired(context, this)) {
                if (getAddress().fetchAddress(context, this)) {
                    if (updateFlags != null) {
                        updateFlags.addFlags(UpdateFlags.LOCATION);
                    }
                }
            }
        } else {
            throw new LocationException("Location not detected correctly, please enable GPS/Network positioning");
        }
    }

    /**
     * When forced, when no data is held, or when the held data is stale for stalePeriod, it
     * fetches with the configured locale and sends the analytics request whatever the outcome.
     */
    public void updateAirQuality(Context context, boolean force, final UpdateFlags updateFlags, long stalePeriod) throws AqException {

        if (!hasLocation()) {
            throw new AqException("Location not detected correctly, please enable GPS/Network positioning");
        } else if (force || getAirQuality() == null || getAirQuality().needsUpdate(context, this, stalePeriod)) {
            KPreferences prefs = KPreferences.getInstance(context);
            // Stamps the held data with the current time before the fetch, so that time is set
            // even if the fetch fails.
            if (airQuality != null) {
                airQuality.setUpdateTime(System.currentTimeMillis());
            }
            AqData result = prefs.getAqProvider().fetchData(context,
                    new AqUpdateRequest(latitude, longitude, ConfigRegistry.Companion.get(context).getLocale())
            );

            new AnalyticsRequest(context, "api_request", "update_air")
                    .send((bundle) -> addAirQualityExtras(context, stalePeriod, force, result, bundle));

            if (result.isValid()) {
                AppLog.infoFormatted(LOG_TAG, "AQ Data from %s level %s", result.getSource(), result.getLevel());
                AqSource source = WeatherSettings.SettingsFactory.get(context).getAqSource();
                new AnalyticsEvent(context,"provider_update")
                        .setProvider(source.label(context))
                        .setLabel(source.label(context))
                        .setSuccess(true)
                        .send();
                airQuality = result;
                if (updateFlags != null) {
                    updateFlags.addFlags(UpdateFlags.AIR_QUALITY);
                }
            } else if (getAirQuality() == null || !getAirQuality().isValid()) {
                airQuality = result;
            }
        }
    }

    public void updateWeather(Context context, boolean force, final UpdateFlags updateFlags, long stalePeriod) throws WeatherException {
        if (!hasLocation()) {
            throw new WeatherException("Location not detected correctly, please enable GPS/Network positioning");
        }
        // The && short-circuit skips update unless forced or stale; the WEATHER flag and the
        // analytics request follow only when update reports success.
        if ((force || getWeather().needsUpdate(context, this, stalePeriod)) &&
                getWeather().update(context, this)) {

            if (updateFlags != null) {
                updateFlags.addFlags(UpdateFlags.WEATHER);
            }

            new AnalyticsRequest(context, "api_request", "update_weather")
                    .send((bundle) -> addWeatherExtras(context, stalePeriod, force, updateFlags, bundle));
        }
    }

    /**
     * Both sides are rounded the same way, so any fix that rounds to the stored four-decimal point
     * matches.
     */
    public boolean matchesLocation(@NonNull Location location) {
        return latitude == roundCoordinate(location.getLatitude())
                && longitude == roundCoordinate(location.getLongitude());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Otherwise the rounded coordinates must match, and the zone ids must either both be null or
     * be equal.
     */
    public boolean matchesOptions(@NonNull LocationOptions locationOptions) {
        if (isCurrent() && locationOptions.isCurrentLocation()) {
            return true;
        }
        if (latitude != roundCoordinate(locationOptions.getLatitude())
                || longitude != roundCoordinate(locationOptions.getLongitude())) {
            return false;
        }
        if (timezoneId == null && locationOptions.getTimezoneId() == null) {
            return true;
        }
        if (timezoneId != null && timezoneId.equals(locationOptions.getTimezoneId())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) {

            return false;
        }
        if (o instanceof LocationData) {
            LocationData other = (LocationData) o;

            if (other.timestamp != timestamp) {
                return false;
            }
            if (other.latitude != latitude) {
                return false;
            }
            if (other.longitude != longitude) {
                return false;
            }
            if (other.altitude != altitude) {
                return false;
            }
            if (other.weather != weather) {
                return false;
            }
            if (other.address != address) {
                return false;
            }
            if (other.airQuality != airQuality) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int and mixes in identity hashes of the three
        // references that equals compares, so equal objects hash alike.
        int result = (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + System.identityHashCode(weather);
        result = 31 * result + System.identityHashCode(address);
        result = 31 * result + System.identityHashCode(airQuality);
        return result;
    }

    @NonNull
    public AddressData getAddress() {
        if (address == null) {
            address = new AddressData();
        }
        return address;
    }

    @Nullable
    public AqData getAirQuality() {
        return airQuality;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * Entries are added once per distinct day and are never removed here. The lock is the shared
     * static tag string, so astro lookups from every LocationData instance run one at a time.
     */
    @SuppressLint("UseSparseArrays")
    public AstroCache getAstro(DateTime date) {
        // Cache key is year * 1000 plus the day of the year, distinct for every day.
        int index = date.getYear() * 1000 + date.getDayOfYear();
        synchronized (LOG_TAG) {
            if (astroCache == null) {
                astroCache = new HashMap<>();
            }
            if (!astroCache.containsKey(index)) {
                astroCache.put(index, new AstroCache(date));
            }
            astroCache.get(index).updateLocation(this);
        }
        return astroCache.get(index);
    }

    public DateTime getDateTime() {
        return new DateTime(getTimeZone());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public DateTime getDateTimeInZone(DateTimeZone zone) {
        return new DateTime(timestamp, DateTimeZone.UTC).withZone(zone);
    }

    /**
     * An empty id and an id Joda rejects both fall back to the device default, and that fallback
     * is cached too, so an invalid id is logged once until setLocation clears the cache.
     */
    public DateTimeZone getTimeZone() {
        if (zone == null) {
            if (!TextUtils.isEmpty(timezoneId)) {
                try {
                    zone = DateTimeZone.forID(timezoneId);
                } catch (Exception e) {
                    AppLog.error(LOG_TAG, "Invalid timezone id: " + timezoneId);
                    zone = DateTimeZone.getDefault();
                }
            } else {
                zone = DateTimeZone.getDefault();
            }
        }
        return zone;
    }

    @NonNull
    public WeatherData getWeather() {
        if (weather == null) {
            weather = new WeatherData();
        }
        return weather;
    }

    public boolean isComplete() {
        // Uses hasLocation, so a point on the equator or the prime meridian counts as having a
        // location.
        return hasLocation()
                && address != null && address.hasCountry()
                && weather != null && weather.isValid();
    }

    /**
     * The exact point 0,0 counts as no location, and every update method throws in that case.
     */
    public boolean hasLocation() {
        return latitude != 0 || longitude != 0;
    }

    public boolean isCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%f/%f", latitude, longitude);
    }

    /**
     * A manually set point has no fix data, so the motion fields are zeroed. Clearing zone makes
     * getTimeZone resolve the new id.
     */
    public void setLocation(double latitude, double longitude, String id) {
        this.latitude = roundCoordinate(latitude);
        this.longitude = roundCoordinate(longitude);
        this.altitude = 0;
        this.accuracy = 0;
        this.bearing = 0;
        this.speed = 0;
        this.timezoneId = id;
        this.zone = null;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (current ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(accuracy);
        dest.writeFloat(bearing);
        dest.writeFloat(speed);
        dest.writeValue(address);
        dest.writeValue(weather);
        dest.writeValue(airQuality);
        dest.writeString(timezoneId);
        dest.writeLong(timestamp);
    }

    /**
     * Speed must be derived before the previous coordinates and timestamp are overwritten below.
     * The derivation needs a prior update with a stored location. For example, a distance of 0.05
     * over 10 seconds gives 0.05 times 1000 divided by 10, a speed of 5.
     */
    public void updateFromLocation(Location location) {
        long currentTimestamp = System.currentTimeMillis();
        if (!location.hasSpeed() && hasLocation() && timestamp != 0) {
            // No speed in the fix: derive it from the distance covered since the last update
            double distance = UnitHelper.getDistance(latitude, location.getLatitude(), longitude, location.getLongitude());
            double timeStep = (currentTimestamp - timestamp) / 1000.0D;
            speed = (float) ((distance * 1000) / timeStep);
        } else {
            speed = location.getSpeed();
        }
        // Altitude, accuracy and bearing keep their old values when the fix lacks them, while
        // speed is always replaced; the cached zone is left untouched.
        altitude = location.hasAltitude() ? location.getAltitude() : altitude;
        accuracy = location.hasAccuracy() ? location.getAccuracy() : accuracy;
        bearing = location.hasBearing() ? location.getBearing() : bearing;
        latitude = roundCoordinate(location.getLatitude());
        longitude = roundCoordinate(location.getLongitude());
        timestamp = currentTimestamp;
    }

    public String toJson() {
        return KustomApp.getGson().toJson(this);
    }

    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };
}
