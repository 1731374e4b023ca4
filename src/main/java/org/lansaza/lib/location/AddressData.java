/*
 * Parcelable, Gson-mapped record of a reverse-geocoded address for one coordinate pair, together
 * with the time of the last lookup. fetchAddress fills every field from GeocodeHelper and stamps
 * lastUpdate. isUpdateRequired uses preferences to decide whether the time and distance since that
 * lookup call for a new one. Equality and hashing depend only on latitude and longitude. The
 * Parcel constructor and writeToParcel must read and write fields in the same order.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KPreferences;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.geocode.GeocodeHelper;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Class to store retrieve and update address data
 */
public class AddressData implements Parcelable {
    private static final String TAG = AppLog.getTag(AddressData.class);

    /**
     * Epoch milliseconds of the last successful fetch. 0 means never fetched, which makes the
     * elapsed time in isUpdateRequired very large.
     */
    @SerializedName("last_update")
    private long lastUpdate = 0;

    @SerializedName("latitude")
    private double latitude = 0;

    @SerializedName("longitude")
    private double longitude = 0;

    @SerializedName("country")
    private String country = "";

    @SerializedName("country_code")
    private String countryCode = "";

    @SerializedName("postal_code")
    private String postalCode = "";

    @SerializedName("admin_area")
    private String adminArea = "";

    @SerializedName("locality")
    private String locality = "";

    @SerializedName("address")
    private String address = "";

    @SerializedName("source")
    private String source = "";


    protected AddressData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side corrupts
     * every field after the change.
     */
    protected AddressData(Parcel in) {
        lastUpdate = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        country = in.readString();
        countryCode = in.readString();
        postalCode = in.readString();
        adminArea = in.readString();
        locality = in.readString();
        address = in.readString();
        source = in.readString();
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    public String getAddress() {
        return address;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DateTime getLastUpdateTime(DateTimeZone timeZone) {
        // The stored instant is built in UTC and only shown in the requested zone; the moment
        // itself does not change.
        return new DateTime(lastUpdate, DateTimeZone.UTC).withZone(timeZone);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AddressData)) {
            return false;
        } else {
            AddressData that = (AddressData) obj;
            // Only the coordinates count, so two lookups at the same point are equal even if their
            // address text differs. With ==, 0.0 equals -0.0 and NaN never equals anything.
            return this.latitude == that.latitude && this.longitude == that.longitude;
        }
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, matching the == comparison in equals.
        long lat = Double.doubleToLongBits(latitude + 0.0);
        long lon = Double.doubleToLongBits(longitude + 0.0);
        // Combines each coordinate's bit hash, folded to 32 bits as Double.hashCode does, using
        // the usual multiplier 31.
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lon ^ (lon >>> 32));
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public boolean hasCountry() {
        return country != null && country.length() > 0;
    }

    protected boolean isUpdateRequired(Context context, LocationData location) {
        KPreferences preferences = KPreferences.getInstance(context);
        long intervalMs = preferences.getLocationIntervalMs();
        float accuracy = preferences.getLocationAccuracy();
        // Milliseconds since the last fetch.
        long delta = System.currentTimeMillis() - lastUpdate;
        // The arguments are ordered first latitude, second latitude, first longitude, second
        // longitude.
        double distance = UnitHelper.getDistance(
                getLatitude(),
                location.getLatitude(),
                getLongitude(),
                location.getLongitude());
        // Both conditions must hold. Example: with a 30-minute interval and a last fetch 45
        // minutes ago, moving less than the accuracy threshold still needs no update.
        boolean updateNeeded = (delta > intervalMs && distance > accuracy);
        // Milliseconds become whole minutes through integer division by 1000 and then by 60.
        AppLog.infoFormatted(TAG, "Address update required: %b [delta %dm>%dm AND distance %f>%fkm]",
                updateNeeded,
                (delta / 1000 / 60), (intervalMs/1000/60),
                distance, accuracy);
        return updateNeeded;
    }

    protected boolean fetchAddress(Context context, LocationData location) throws LocationException {
        System.currentTimeMillis();
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        Address address;
        try {
            // An IllegalArgumentException from the geocoder is turned into a LocationException,
            // keeping only its message.
            address = GeocodeHelper.getAddress(context, lat, lon);
        } catch (IllegalArgumentException e) {
            throw new LocationException(e.getMessage());
        }
        // Both failure paths throw before any field is assigned, so a failed fetch leaves the
        // previous data unchanged.
        if (address == null) {
            throw new LocationException("Geocoder returned an empty address for: "+location);
        }
        // The stored coordinates are the ones queried, not the geocoded address's own.
        this.latitude = lat;
        this.longitude = lon;
        this.country = nonNull(address.getCountryName());
        this.countryCode = nonNull(address.getCountryCode());
        this.postalCode = nonNull(address.getPostalCode());
        this.address = nonNull(address.getAddressLine(0));

        this.adminArea = nonNull(address.getAdminArea());
        // The source comes from the "source" key in the address extras, or "" when there are no
        // extras.
        this.source = address.getExtras() != null ? nonNull(address.getExtras().getString("source")) : "";

        this.locality = GeocodeHelper.getLocality(address);

        // The timestamp is set last, and only after every field has been filled.
        this.lastUpdate = System.currentTimeMillis();

        // Always true when it returns; failures are reported by throwing.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastUpdate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(adminArea);
        dest.writeString(locality);
        dest.writeString(address);
        dest.writeString(source);
    }

    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel in) {
            return new AddressData(in);
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
