/*
 * Keeps up to four LocationData slots by index, with slot 0 the one that follows the device's
 * current position. getLocation creates a slot lazily and rebuilds it when the settings for that
 * index change. setLocation replaces an existing slot only with complete data that differs from
 * what is stored. refreshLocations walks the slots and updates address, weather and air quality
 * for each one while the network is available. getLocation and setLocation lock on the TAG string,
 * but hasLocation and refreshLocations read the array without that lock.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.WeatherSettings;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.KPreferences;
import org.lansaza.lib.extensions.ContextExtensions;
import org.lansaza.lib.options.LocationOptions;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.weather.WeatherException;
import org.lansaza.lib.ActionReceiver;

public class LocationCache {

    private static final String TAG = AppLog.getTag(LocationCache.class);

    @SerializedName("locations")
    private final LocationData[] locations = new LocationData[MAX_LOCATIONS];

    public static final int MAX_LOCATIONS = 4;

    public LocationData getLocation(Context context, int locationIndex) {
        LocationOptions options = WeatherSettings.SettingsFactory.get(context).getLocation(locationIndex);
        synchronized (TAG) {
            // A slot is rebuilt when it is empty or no longer matches its settings, and the
            // previous data for that slot is discarded.
            if (locations[locationIndex] == null || !locations[locationIndex].matchesOptions(options)) {
                locations[locationIndex] = new LocationData(options.isCurrentLocation());
                if (BuildEnv.isDebug() && locationIndex != 0) {
                    AppLog.infoFormatted(TAG, "Created new location", new Exception());
                }
                // A fixed location gets its coordinates and time zone from the settings at once; a
                // current-location slot waits for updateCurrentLocation.
                if (!options.isCurrentLocation()) {
                    locations[locationIndex].setLocation(options.getLatitude(), options.getLongitude(), options.getTimezoneId());
                }
            }
            return locations[locationIndex];
        }
    }

    public boolean hasLocation(int locationIndex) {
        return locations[locationIndex] != null;
    }

    public boolean updateCurrentLocation(Context context, @Nullable Location location) {
        LocationData current = getLocation(context, 0);
        // Changes only slot 0, only when it follows the current location and the new fix differs
        // from it. Returns true when the slot was changed.
        if (location != null && current.isCurrent() && !current.matchesLocation(location)) {
            current.updateFromLocation(location);
            return true;
        }
        return false;
    }

    public boolean setLocation(int locationIndex, LocationData newLocation) {
        // Incomplete data is rejected before taking the lock.
        if (!newLocation.isComplete()) {
            return false;
        }
        synchronized (TAG) {
            // Only an existing slot can be replaced; this never creates a new one.
            if (locationIndex < 0 || locationIndex >= locations.length || !hasLocation(locationIndex)) {
                return false;
            }
            if (locations[locationIndex] != null && locations[locationIndex].isComplete() && locations[locationIndex].equals(newLocation)) {
                AppLog.info(TAG, "Location data not changed, ignoring: " + locationIndex);
                return false;
            }
            AppLog.info(TAG, "Location data changed, updating: " + locationIndex);
            locations[locationIndex] = newLocation;
            return true;
        }
    }

    public void refreshAll(Context context, boolean force, UpdateFlags updateFlags) {
        try {
            // A validity of 0 selects the default, index -1 selects every slot, and ignoreErrors
            // true means errors are only logged.
            refreshLocations(context, force, updateFlags, 0, -1, true);
        } catch (AqException | WeatherException | LocationException e) {
            AppLog.warnWithException(TAG, "Unable to refresh weather", e);
        }
    }

    public void refreshLocations(Context context, boolean force, UpdateFlags updateFlags, long requestedValidityMinutes, int locationIndex, boolean ignoreErrors) throws AqException, WeatherException, LocationException {

        UpdateFlags flags = KPreferences.getInstance(context).getPresetFlags();
        // The requested validity is used if it is positive. Otherwise it is 15 minutes when the
        // preset flags need weather, or 10080 minutes (7 days) if not. The preset flags only pick
        // this validity; the passed updateFlags drive the updates.
        long validityMinutes = (requestedValidityMinutes > 0) ? requestedValidityMinutes : (flags.needsWeather() ? 15 : 10080);
        if (ContextExtensions.isNetworkAvailable(context)) {
            for (int i = 0; i < locations.length; i++) {
                // A negative index refreshes every existing slot, while any other index refreshes
                // only that slot.
                if (hasLocation(i) && (locationIndex < 0 || locationIndex == i)) {
                    if (locations[i].hasLocation()) {
                        // Each step has its own try, so with ignoreErrors a failed address lookup
                        // still lets weather and air quality run. Without ignoreErrors, the first
                        // failure stops all remaining steps and slots.
                        try {
                            locations[i].updateAddress(context, force, updateFlags);
                        } catch (LocationException e) {
                            AppLog.warnWithException(TAG, "Unable to refresh address", e);
                            if (!ignoreErrors) {
                                throw e;
                            }
                        }
                        try {
                            locations[i].updateWeather(context, force, updateFlags, validityMinutes);
                        } catch (WeatherException e2) {
                            AppLog.warnWithException(TAG, "Unable to refresh weather", e2);
                            if (!ignoreErrors) {
                                throw e2;
                            }
                        }
                        try {
                            locations[i].updateAirQuality(context, force, updateFlags, validityMinutes);
                        } catch (AqException e2) {
                            AppLog.warnWithException(TAG, "Unable to refresh air quality", e2);
                            if (!ignoreErrors) {
                                throw e2;
                            }
                        }
                    } else {
                        AppLog.warn(TAG, "Location " + i + "(" + locations[i] + ") invalid, ignoring");
                    }
                }
            }
            // Returning here skips the network-missing notice below.
            return;
        }
        AppLog.warn(TAG, "Network not available, skipping update");
        // Without a network nothing is updated, and ActionReceiver is told which component was
        // skipped and whether the refresh was forced.
        ActionReceiver.sendNetworkMissing(context, "location", force);
    }
}
