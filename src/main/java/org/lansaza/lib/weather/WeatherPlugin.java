package org.lansaza.lib.weather;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.JsonUtils;

/**
 * Describes a weather plugin service, built either from JSON (fields mapped by their serialized
 * names) or from the service's manifest metadata, and passed between components as a Parcelable.
 */
public class WeatherPlugin implements Parcelable {

    private static final String TAG = AppLog.getTag(WeatherPlugin.class);

    @SerializedName("name")
    private String mName;

    @SerializedName("chance_of_rain")
    private boolean mHasChanceOfRain;

    @SerializedName("hourly_forecast_hours")
    private int mHourlyForecast;

    @SerializedName("hourly_forecast_step")
    private int mHourlyStep;

    @SerializedName("forecast_days")
    private int mForecastDays;

    @SerializedName("precipitations")
    private boolean mHasPrecipitations;

    @SerializedName("hidden")
    private boolean mHidden = false;

    @SerializedName("settings_activity")
    private String mSettingsActivity;

    @SerializedName("pkg")
    private String mPkg;

    @SerializedName("service")
    private String mService;

    @SerializedName("extra_info")
    private String mExtraInfo;

    private WeatherPlugin() {
    }

    /**
     * Create weather plugin from JSON string
     *
     * @param json json string
     * @return the weather plugin
     */
    public static WeatherPlugin fromJson(@NonNull String json) {
        return JsonUtils.fromJson(json, WeatherPlugin.class);
    }

    /**
     * Create a WeatherPlugin from a ResolveInfo
     *
     * @param pm    package manager instance
     * @param info  the resolve info
     * @return the WeatherPlugin object
     */
    public static WeatherPlugin fromResolveInfo(@NonNull PackageManager pm,
                                                @NonNull ResolveInfo info) {
        WeatherPlugin provider = new WeatherPlugin();
        provider.mPkg = info.serviceInfo.packageName;
        provider.mService = info.serviceInfo.name;
        provider.mName = info.loadLabel(pm).toString();
        provider.loadMetaData(pm, info.serviceInfo.metaData);
        return provider;
    }

    /**
     * Create a WeatherPlugin from a ComponentName
     *
     * @param pm        package manager instance
     * @param component the component name of the service
     * @return the WeatherPlugin object
     */
    public static WeatherPlugin fromComponent(@NonNull PackageManager pm,
                                              @NonNull ComponentName component)
            throws PackageManager.NameNotFoundException {
        // GET_META_DATA is required, otherwise info.metaData is null and loadMetaData leaves every
        // feature field at its default.
        ServiceInfo info = pm.getServiceInfo(component, PackageManager.GET_META_DATA);
        WeatherPlugin provider = new WeatherPlugin();
        provider.mPkg = info.packageName;
        provider.mService = info.name;
        provider.mName = info.loadLabel(pm).toString();
        provider.loadMetaData(pm, info.metaData);
        return provider;
    }

    /**
     * Get the plugin metadata
     */
    private void loadMetaData(@NonNull PackageManager pm, @Nullable Bundle metaData) {
        // Without metadata, counts stay 0 and flags stay false; the hourly step also stays 0 here,
        // not the 1 used when metadata exists but lacks that key.
        if (metaData == null) {
            return;
        }
        // Metadata keys differ from the JSON names, e.g. "forecast_hourly_hours" here versus
        // "hourly_forecast_hours" in JSON, and "rain" versus "precipitations".
        mForecastDays = metaData.getInt("forecast_days", 0);
        mHourlyForecast = metaData.getInt("forecast_hourly_hours", 0);
        mHourlyStep = metaData.getInt("forecast_hourly_step", 1);
        mHasChanceOfRain = metaData.getBoolean("rain_chance", false);
        mHasPrecipitations = metaData.getBoolean("rain", false);
        mSettingsActivity = metaData.getString("settings_activity", "");
        mHidden = metaData.getBoolean("hidden", false);
        // A string resource id takes precedence over the literal "extra_info" value. It is
        // resolved against the plugin's own package, so mPkg must be set before this runs. On
        // failure the error is logged and mExtraInfo stays null.
        if (metaData.containsKey("extra_info_res")) {
            try {
                Resources res = pm.getResourcesForApplication(mPkg);
                mExtraInfo = res.getString(metaData.getInt("extra_info_res"));
            } catch (Exception e) {
                AppLog.errorWithException(TAG, "Unable to resolve plugin extra info", e);
            }
        } else {
            mExtraInfo = metaData.getString("extra_info", "");
        }
    }

    /**
     * Extra information shown in settings screen
     */
    public String getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the max number of forecast days
     */
    public int getForecastDays() {
        return mForecastDays;
    }

    /**
     * Get the max number of hourly forecast
     */
    public int getHourlyForecast() {
        return mHourlyForecast;
    }

    /**
     * Get the number of hours between each entry in hourly forecast
     */
    public int getHourlyStep() {
        return mHourlyStep;
    }

    /**
     * Get the service component as short string
     */
    public String getComponentShortName() {
        return getComponent().flattenToShortString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly.
        dest.writeString(mPkg);
        dest.writeString(mService);
        dest.writeInt(mForecastDays);
        dest.writeByte((byte) (mHasChanceOfRain ? 1 : 0));
        dest.writeByte((byte) (mHasPrecipitations ? 1 : 0));
        dest.writeInt(mHourlyForecast);
        // Hidden and the fields after it are optional to the reader, so a shorter parcel still reads.
        dest.writeByte((byte) (mHidden ? 1 : 0));
        dest.writeString(mName);
        dest.writeInt(mHourlyStep);
        dest.writeString(mSettingsActivity);
        dest.writeString(mExtraInfo);
    }

    /**
     * Get the provider name
     */
    public String getName() {
        return mName;
    }

    /**
     * Get the provider package name
     */
    public String getPkg() {
        return mPkg;
    }

    /**
     * Get the provider service (class) name
     */
    public String getService() {
        return mService;
    }

    /**
     * Get the provider component (package + service)
     */
    public @NonNull
    ComponentName getComponent() {
        // Joined as "pkg/service"; a service name starting with "." is expanded relative to the
        // package by unflattenFromString.
        return ComponentName.unflattenFromString(mPkg + "/" + mService);
    }

    /**
     * Get the settings activity component (package + settings activity), if any
     */
    public @Nullable
    ComponentName getSettingsComponent() {
        if (StringUtils.isEmpty(mSettingsActivity)) {
            return null;
        }
        return ComponentName.unflattenFromString(mPkg + "/" + mSettingsActivity);
    }

    /**
     * Return true when chances of rain is implemented
     */
    public boolean hasChanceOfRain() {
        return mHasChanceOfRain;
    }

    /**
     * Return true when precipitations is implemented
     */
    public boolean hasPrecipitations() {
        return mHasPrecipitations;
    }

    /**
     * Return true when this plugin is hidden
     */
    public boolean isHidden() {
        return mHidden;
    }

    protected WeatherPlugin(Parcel in) {
        mPkg = in.readString();
        mService = in.readString();
        mForecastDays = in.readInt();
        mHasChanceOfRain = in.readByte() != 0;
        mHasPrecipitations = in.readByte() != 0;
        mHourlyForecast = in.readInt();
        // A parcel that ends after the hourly count is still readable; hidden then defaults to
        // false.
        if (in.dataAvail() > 0) {
            mHidden = in.readByte() != 0;
        } else {
            mHidden = false;
        }
        if (in.dataAvail() > 0) {
            mName = in.readString();
            mHourlyStep = in.readInt();
            mSettingsActivity = in.readString();
            mExtraInfo = in.readString();
        }
    }

    public static final Creator<WeatherPlugin> CREATOR = new Creator<WeatherPlugin>() {
        @Override
        public WeatherPlugin createFromParcel(Parcel in) {
            return new WeatherPlugin(in);
        }

        @Override
        public WeatherPlugin[] newArray(int size) {
            return new WeatherPlugin[size];
        }
    };


}
