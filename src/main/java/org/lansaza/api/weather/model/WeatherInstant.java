/*
 * Current weather conditions, read from JSON by Gson and moved between Android components as a
 * Parcelable. As with the hourly forecast, the fields are written in one fixed order that the
 * Parcel constructor must read in the same order, and the weather code is sent as its ordinal. The
 * last field, the optional dew point, goes through writeValue so that null survives the trip.
 * Unlike the forecast this object is mutable: setters cover every field except clouds and
 * dewPoint, and getWindDirection/setWindDirection are a second name for the wind degree field.
 */
package org.lansaza.api.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Current conditions: temperature in celsius, wind speed in km/h, pressure in mbar.
 */
public class WeatherInstant implements Parcelable {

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
    @SerializedName("clouds")
    private int clouds = -1;
    @SerializedName("uv")
    private int uvIndex = 0;
    /**
     * A boxed Float, so that an absent dew point is null instead of a number.
     */
    @SerializedName("dew_point")
    @Nullable
    private Float dewPoint = null;

    /**
     * Gson can create the object through this constructor, so the field initializers above stay in
     * place for any key the JSON lacks.
     */
    public WeatherInstant() {
    }

    public WeatherInstant(String condition, int windDeg, float windSpeed, float pressure, int humidity,
                          WeatherCode code, float temperature, int clouds, int uvIndex) {
        // Delegates with a null dew point, for callers that have none.
        this(condition, windDeg, windSpeed, pressure, humidity, code, temperature, clouds, uvIndex, null);
    }

    public WeatherInstant(String condition, int windDeg, float windSpeed, float pressure, int humidity,
                          WeatherCode code, float temperature, int clouds, int uvIndex,
                          @Nullable Float dewPoint) {
        this.condition = condition;
        this.windDeg = windDeg;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.humidity = humidity;
        this.code = code;
        this.temperature = temperature;
        this.clouds = clouds;
        this.uvIndex = uvIndex;
        this.dewPoint = dewPoint;
    }

    protected WeatherInstant(Parcel in) {
        condition = in.readString();
        windDeg = in.readInt();
        windSpeed = in.readFloat();
        pressure = in.readFloat();
        humidity = in.readInt();
        // The int is an index into WeatherCode.values(), written as code.ordinal(). An index
        // outside the enum throws ArrayIndexOutOfBoundsException.
        code = WeatherCode.values()[in.readInt()];
        temperature = in.readFloat();
        clouds = in.readInt();
        uvIndex = in.readInt();
        // readValue returns the tagged value that writeValue stored, null included. Only a Float
        // or null is ever written here.
        dewPoint = (Float) in.readValue(Float.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(condition);
        dest.writeInt(windDeg);
        dest.writeFloat(windSpeed);
        dest.writeFloat(pressure);
        dest.writeInt(humidity);
        // code must be non-null here, because ordinal() is called on it.
        dest.writeInt(code.ordinal());
        dest.writeFloat(temperature);
        dest.writeInt(clouds);
        dest.writeInt(uvIndex);
        // Written last and with a type tag, unlike the raw primitives before it, so a null dew
        // point can be told apart on read.
        dest.writeValue(dewPoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeatherInstant> CREATOR = new Creator<WeatherInstant>() {
        @Override
        public WeatherInstant createFromParcel(Parcel in) {
            return new WeatherInstant(in);
        }

        @Override
        public WeatherInstant[] newArray(int size) {
            return new WeatherInstant[size];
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

    /**
     * Same value as {@link #getWindDeg()}: the direction the wind comes from, in degrees
     */
    public int getWindDirection() {
        return windDeg;
    }

    public void setWindDirection(int windDirection) {
        // Writes windDeg; there is no separate direction field.
        this.windDeg = windDirection;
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

    public void setPressure(float pressure) {
        this.pressure = pressure;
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

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getClouds() {
        return clouds;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    @Nullable
    public Float getDewPoint() {
        return dewPoint;
    }
}
