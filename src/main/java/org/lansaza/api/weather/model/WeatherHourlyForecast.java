/*
 * An hourly forecast slot that Gson fills from the JSON keys named by @SerializedName and that
 * Android passes between components as a Parcelable. writeToParcel writes all thirteen fields in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so adding or moving a field means changing both methods together. The weather code
 * crosses the parcel as its enum ordinal. The instance holds no state beyond these fields, which
 * only the constructors set.
 */
package org.lansaza.api.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One forecast slot between timeStart and timeEnd (epoch ms): temperature in celsius, wind speed
 * in km/h, precipitation in mm.
 */
public class WeatherHourlyForecast implements Parcelable {

    @SerializedName("condition")
    private String condition = "";
    @SerializedName("wind_deg")
    private int windDeg = 0;
    @SerializedName("wind_speed")
    private float windSpeed = 0;
    @SerializedName("pressure")
    private float pressure = 0;
    @SerializedName("humidity")
    private int humidity = 0;
    @SerializedName("code")
    private WeatherCode code = WeatherCode.NOT_AVAILABLE;
    @SerializedName("temp")
    private float temperature = 0;
    @SerializedName("time_start")
    private long timeStart = 0;
    @SerializedName("time_end")
    private long timeEnd = 0;
    @SerializedName("rain_chance")
    private int rainChance = 0;
    @SerializedName("precipitation")
    private float precipitation = 0;
    /**
     * Starts at -1 while the other numbers start at 0, so 0 cannot be taken as the initial value
     * here.
     */
    @SerializedName("clouds")
    private int clouds = -1;
    @SerializedName("uv")
    private int uvIndex = 0;

    /**
     * Takes every field as given, with no checks. code must not be null if the object will be
     * parcelled, since writeToParcel calls ordinal() on it.
     */
    public WeatherHourlyForecast(String condition, int windDeg, float windSpeed, float pressure,
                                 int humidity, WeatherCode code, float temperature, long timeStart,
                                 long timeEnd, int rainChance, float precipitation, int clouds,
                                 int uvIndex) {
        this.condition = condition;
        this.windDeg = windDeg;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.humidity = humidity;
        this.code = code;
        this.temperature = temperature;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.rainChance = rainChance;
        this.precipitation = precipitation;
        this.clouds = clouds;
        this.uvIndex = uvIndex;
    }

    protected WeatherHourlyForecast(Parcel in) {
        // Reads must follow the exact order and types of writeToParcel. One read out of place
        // shifts every later value.
        condition = in.readString();
        windDeg = in.readInt();
        windSpeed = in.readFloat();
        pressure = in.readFloat();
        humidity = in.readInt();
        // The int is an index into WeatherCode.values(), written by writeToParcel as
        // code.ordinal(); for example, the third constant travels as 2. Reordering the enum
        // constants changes which constant an index maps to.
        code = WeatherCode.values()[in.readInt()];
        temperature = in.readFloat();
        timeStart = in.readLong();
        timeEnd = in.readLong();
        rainChance = in.readInt();
        precipitation = in.readFloat();
        clouds = in.readInt();
        uvIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // condition may be null, because Parcel.writeString accepts null and readString gives it
        // back as null.
        dest.writeString(condition);
        dest.writeInt(windDeg);
        dest.writeFloat(windSpeed);
        dest.writeFloat(pressure);
        dest.writeInt(humidity);
        dest.writeInt(code.ordinal());
        dest.writeFloat(temperature);
        dest.writeLong(timeStart);
        dest.writeLong(timeEnd);
        dest.writeInt(rainChance);
        dest.writeFloat(precipitation);
        dest.writeInt(clouds);
        dest.writeInt(uvIndex);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild instances, and newArray serves typed arrays of
     * them.
     */
    public static final Creator<WeatherHourlyForecast> CREATOR = new Creator<WeatherHourlyForecast>() {
        @Override
        public WeatherHourlyForecast createFromParcel(Parcel in) {
            return new WeatherHourlyForecast(in);
        }

        @Override
        public WeatherHourlyForecast[] newArray(int size) {
            return new WeatherHourlyForecast[size];
        }
    };

    public String getCondition() {
        return condition;
    }

    public int getWindDeg() {
        return windDeg;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public float getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public WeatherCode getCode() {
        return code;
    }

    public float getTemperature() {
        return temperature;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public int getRainChance() {
        return rainChance;
    }

    public float getPrecipitation() {
        return precipitation;
    }

    public int getClouds() {
        return clouds;
    }

    public int getUvIndex() {
        return uvIndex;
    }
}
