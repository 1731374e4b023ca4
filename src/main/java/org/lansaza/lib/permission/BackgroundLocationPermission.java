/*
 * Describes the background-location permission: the strings and icons shown for it, the platform
 * permission to request, the preset feature flag that enables it, and how it is checked. Below API
 * level Q nothing is requested, and hasAllPermissions reports true. getCategory asks the location
 * broker for an update and returns the location flags.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources.DrawableRes;
import resources.AppResources.OptionStrings;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class BackgroundLocationPermission extends org.lansaza.lib.permission.Permission {
    /**
     * Drawn once from IdGenerator.nextId() when the class loads, and shared by every instance
     * through getRequestCode.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public String getTitle(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_location_background);
    }

    @Override
    public String getRationale(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_location_background_rationale);
    }

    @Override
    public int getIconRes() {
        return DrawableRes.ic_permission_bglocation;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_map_marker;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        // ACCESS_BACKGROUND_LOCATION is a separate platform permission only from Android 10 (Q),
        // so earlier versions get an empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            return new String[]{};
        }
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // The preset needs this permission only when its feature flags include the mask 524288.
        return preset.getFeatures().hasFlags(524288);
    }

    @Override
    public boolean hasAllPermissions(@NonNull Context ctx) {
        // The real check happens only on Q or later when BuildEnv.needsBackgroundLocation() is
        // true; in every other case the permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && BuildEnv.needsBackgroundLocation()) {
            return super.checkPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return true;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @WorkerThread
    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        // The broker registered under BrokerType.LOCATION is cast to LocationBroker and
        // requestUpdate(true) is called, on the worker thread the annotation requires.
        BrokerManager brokerManager = BrokerManager.getInstance(context);
        LocationBroker locationBroker = (LocationBroker) brokerManager.getBroker(BrokerType.LOCATION);
        locationBroker.requestUpdate(true);
        return UpdateFlags.LOCATION_FLAGS;
    }

    @Override
    public String getRequestMessage(@NonNull Context context) {
        // The request message reuses the rationale text.
        return getRationale(context);
    }
}
