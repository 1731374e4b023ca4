/*
 * Holds one air quality answer. Gson reads and writes it by the SerializedName keys, and it can be
 * passed as a Parcelable. A successful answer comes from the full constructor and a failed one
 * from error; both stamp the current time as the update time. needsUpdate compares that time and
 * the stored coordinates with the current location to decide whether to ask again.
 */
package org.lansaza.lib.aqi;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.lansaza.lib.KPreferences;
import org.lansaza.lib.location.LocationData;

/**
 * Air quality at one place: the index, its band, the dominant pollutant and the per pollutant
 * indexes, as one provider answered a request. An answer with an error is kept as invalid data
 * with its error text.
 */
public class AqData implements Parcelable {

    /**
     * The defaults describe an empty, invalid answer: index -1, empty error text and zero times.
     */
    @SerializedName("source")
    private AqSource source = AqSource.WAQI;
    @SerializedName("valid")
    private boolean valid = false;
    @SerializedName("error")
    private String error = "";
    @SerializedName("aqi")
    private int index = -1;
    @SerializedName("station")
    private String station = "";
    @SerializedName("dominant")
    private String dominantPollutant = "";
    @SerializedName("pollutants")
    private HashMap<String, Double> pollutants = new HashMap<>();
    @SerializedName("latitude")
    private double latitude = 0;
    @SerializedName("longitude")
    private double longitude = 0;
    @SerializedName("measured")
    private long measureTime = 0;
    @SerializedName("updated")
    private long updateTime = 0;

    /**
     * Used by error, and it leaves every other default in place.
     */
    public AqData() {
    }

    /**
     * A valid answer
     */
    public AqData(@NonNull AqSource source, double latitude, double longitude, int index, String station,
                  String dominantPollutant, @NonNull HashMap<String, Double> pollutants, long measureTime) {
        this.source = source;
        this.valid = true;
        this.latitude = latitude;
        this.longitude = longitude;
        this.index = index;
        this.station = station;
        this.dominantPollutant = dominantPollutant;
        this.pollutants = pollutants;
        this.measureTime = measureTime;
        // The update time is when this object was made; measureTime is the time the provider
        // reported.
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * An answer that failed
     */
    public static AqData error(@NonNull AqSource source, double latitude, double longitude, String error) {
        // valid stays false and the index stays -1, so getLevel reports UNKNOWN.
        AqData data = new AqData();
        data.source = source;
        data.latitude = latitude;
        data.longitude = longitude;
        data.error = error;
        data.updateTime = System.currentTimeMillis();
        return data;
    }

    protected AqData(Parcel in) {
        // Reads must follow writeToParcel's order field by field. The source travels as its
        // ordinal, so both sides need the same AqSource constant order.
        source = AqSource.values()[in.readInt()];
        valid = in.readByte() != 0;
        error = in.readString();
        index = in.readInt();
        station = in.readString();
        dominantPollutant = in.readString();
        //noinspection unchecked
        pollutants = (HashMap<String, Double>) in.readSerializable();
        latitude = in.readDouble();
        longitude = in.readDouble();
        measureTime = in.readLong();
        updateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(source.ordinal());
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(error);
        dest.writeInt(index);
        dest.writeString(station);
        dest.writeString(dominantPollutant);
        dest.writeSerializable(pollutants);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(measureTime);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AqData> CREATOR = new Creator<AqData>() {
        @Override
        public AqData createFromParcel(Parcel in) {
            return new AqData(in);
        }

        @Override
        public AqData[] newArray(int size) {
            return new AqData[size];
        }
    };

    public boolean isValid() {
        return valid;
    }

    @NonNull
    public AqSource getSource() {
        return source;
    }

    @NonNull
    public AqLevel getLevel() {
        // Invalid data reports UNKNOWN whatever index it holds.
        return valid ? AqLevel.fromIndex(index) : AqLevel.UNKNOWN;
    }

    public int getIndex() {
        return index;
    }

    public String getStation() {
        return station;
    }

    public String getDominantPollutant() {
        return dominantPollutant;
    }

    @Nullable
    public Double getPollutant(String name) {
        // Returns null for an unknown pollutant name, or when no map is held.
        return pollutants != null ? pollutants.get(name) : null;
    }

    public String getError() {
        return error;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    /**
     * True when the last request is older than the given minutes or was made farther than the
     * air quality radius (km) from the location.
     */
    public boolean needsUpdate(@NonNull Context context, @NonNull LocationData location, long minutes) {
        // Example: 30 minutes gives 1,800,000 ms, so data updated 31 minutes ago is due.
        if (System.currentTimeMillis() - updateTime > minutes * 60000L) {
            return true;
        }
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        // The distance is measured from the point where the request was made. distanceBetween
        // gives metres, which are turned into km for the radius setting: 12,500 m is 12.5 km,
        // which is over a radius of 10.
        return distance[0] / 1000f > KPreferences.getInstance(context).getWeatherRadius();
    }

    /**
     * Marks when the data was last asked for
     */
    public void setUpdateTime(long updateTime) {
        // Moving this time forward without new data delays the age check in needsUpdate; the
        // distance check still applies.
        this.updateTime = updateTime;
    }
}
