/*
 * Holds one forecast day, which Gson fills from JSON through the serialized names and which
 * travels between components as a Parcelable. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must change together. The weather code crosses
 * the parcel as its enum ordinal, and the dew point crosses as a nullable boxed value.
 */
package org.lansaza.api.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * One day of forecast: temperatures in celsius, wind speed in km/h, precipitation in mm.
 */
public class WeatherDailyForecast implements Parcelable {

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
    /**
     * Starts as NOT_AVAILABLE, so a forecast built without a code still holds a constant.
     */
    @SerializedName("code")
    private WeatherCode code = WeatherCode.NOT_AVAILABLE;
    @SerializedName("max_temp")
    private float maxTemp = 0;
    @SerializedName("min_temp")
    private float minTemp = 0;
    @SerializedName("rain_chance")
    private int rainChance = 0;
    @SerializedName("precipitation")
    private float precipitation = 0;
    @SerializedName("clouds")
    private int clouds = -1;
    @SerializedName("uv")
    private int uvIndex = 0;
    /**
     * Boxed so that it can hold null; the twelve-argument constructor and JSON without this key
     * both leave it null.
     */
    @SerializedName("dew_point")
    @Nullable
    private Float dewPoint = null;

    /**
     * Gson uses a no-argument constructor when one exists, so keys missing from the JSON keep the
     * initial values above, such as NOT_AVAILABLE for code and -1 for clouds.
     */
    public WeatherDailyForecast() {
    }

    public WeatherDailyForecast(String condition, int windDeg, float windSpeed, float pressure,
                                int humidity, WeatherCode code, float maxTemp, float minTemp,
                                int rainChance, float precipitation, int clouds, int uvIndex) {
        // Passes null as the dew point.
        this(condition, windDeg, windSpeed, pressure, humidity, code, maxTemp, minTemp, rainChance,
                precipitation, clouds, uvIndex, null);
    }

    public WeatherDailyForecast(String condition, int windDeg, float windSpeed, float pressure,
                                int humidity, WeatherCode code, float maxTemp, float minTemp,
                                int rainChance, float precipitation, int clouds, int uvIndex,
                                @Nullable Float dewPoint) {
        this.condition = condition;
        this.windDeg = windDeg;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.humidity = humidity;
        this.code = code;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.rainChance = rainChance;
        this.precipitation = precipitation;
        this.clouds = clouds;
        this.uvIndex = uvIndex;
        this.dewPoint = dewPoint;
    }

    protected WeatherDailyForecast(Parcel in) {
        condition = in.readString();
        windDeg = in.readInt();
        windSpeed = in.readFloat();
        pressure = in.readFloat();
        humidity = in.readInt();
        // The int read here is the ordinal that writeToParcel stored, not the weather.com code.
        // For example, NOT_AVAILABLE, whose code is 3200, travels as 48, and values()[48] restores
        // it. Reordering the enum's constants would change which constant an ordinal names.
        code = WeatherCode.values()[in.readInt()];
        maxTemp = in.readFloat();
        minTemp = in.readFloat();
        rainChance = in.readInt();
        precipitation = in.readFloat();
        clouds = in.readInt();
        uvIndex = in.readInt();
        // readValue pairs with writeValue, which records whether the value was null, so a missing
        // dew point comes back as null rather than 0.
        dewPoint = (Float) in.readValue(Float.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor; a field added here
        // must be added at the same place there.
        dest.writeString(condition);
        dest.writeInt(windDeg);
        dest.writeFloat(windSpeed);
        dest.writeFloat(pressure);
        dest.writeInt(humidity);
        // The ordinal is written rather than getCode, because the Parcel constructor looks the
        // constant up with values().
        dest.writeInt(code.ordinal());
        dest.writeFloat(maxTemp);
        dest.writeFloat(minTemp);
        dest.writeInt(rainChance);
        dest.writeFloat(precipitation);
        dest.writeInt(clouds);
        dest.writeInt(uvIndex);
        dest.writeValue(dewPoint);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android's Parcelable mechanism finds this static field by its name, CREATOR, and uses it to
     * rebuild instances and arrays of them.
     */
    public static final Creator<WeatherDailyForecast> CREATOR = new Creator<WeatherDailyForecast>() {
        @Override
        public WeatherDailyForecast createFromParcel(Parcel in) {
            return new WeatherDailyForecast(in);
        }

        @Override
        public WeatherDailyForecast[] newArray(int size) {
            return new WeatherDailyForecast[size];
        }
    };

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getWindDeg() {
        return windDeg;
    }

    public void setWindDeg(int windDeg) {
        this.windDeg = windDeg;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public float getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public WeatherCode getCode() {
        return code;
    }

    public void setCode(WeatherCode code) {
        this.code = code;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public int getRainChance() {
        return rainChance;
    }

    public void setRainChance(int rainChance) {
        this.rainChance = rainChance;
    }

    public float getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(float precipitation) {
        this.precipitation = precipitation;
    }

    public int getClouds() {
        return clouds;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    @Nullable
    public Float getDewPoint() {
        return dewPoint;
    }
}
