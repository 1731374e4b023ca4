/*
 * Describes the foreground-location permission and ties it to the weather settings. It is enabled
 * and checked only when weather location 0 follows the current location. getPermissions asks for
 * both fine and coarse access, but hasAllPermissions checks coarse alone. getCategory asks the
 * location broker for an update and returns the location flags.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources.DrawableRes;
import resources.AppResources.OptionStrings;

import org.lansaza.config.WeatherSettings;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class LocationPermission extends org.lansaza.lib.permission.Permission {

    /**
     * Drawn once from IdGenerator.nextId() when the class loads, and shared by every instance.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public String getTitle(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_location);
    }

    @Override
    public String getRationale(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_location_rationale);
    }

    @Override
    public int getIconRes() {
        return DrawableRes.ic_permission_location;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_map_marker;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // The Android context is reached through the preset's root and its KContext, then used to
        // load the weather settings.
        Context ctx = preset.getRoot().getKContext().getAndroidContext();
        // Both conditions must hold: the preset's features need location data, and weather
        // location 0 uses the current location.
        return preset.getFeatures().needsLocationData() && WeatherSettings.SettingsFactory.get(ctx).getLocation(0).isCurrentLocation();
    }

    @Override
    public boolean hasAllPermissions(@NonNull Context ctx) {
        WeatherSettings weatherSettings = WeatherSettings.SettingsFactory.get(ctx);
        // When location 0 is not the current location, true is returned without any platform
        // check.
        if (!weatherSettings.getLocation(0).isCurrentLocation()) {
            return true;
        }
        return super.checkPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @WorkerThread
    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        BrokerManager brokerManager = BrokerManager.getInstance(context);
        // On the worker thread, the LOCATION broker is cast to LocationBroker and
        // requestUpdate(true) is called before LOCATION_FLAGS is returned.
        LocationBroker locationBroker = (LocationBroker) brokerManager.getBroker(BrokerType.LOCATION);
        locationBroker.requestUpdate(true);
        return UpdateFlags.LOCATION_FLAGS;
    }

}
