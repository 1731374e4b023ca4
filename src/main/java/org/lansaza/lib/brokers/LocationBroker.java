package org.lansaza.lib.brokers;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.location.LocationCache;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;

/**
 * Location, address, weather and air quality of the location slots, as CoreService keeps them.
 */
public class LocationBroker extends Broker {

    private static final String TAG = AppLog.getTag(LocationBroker.class);
    /** How long a network update waits for CoreService's binding, ms */
    private static final long BIND_TIMEOUT = 10000L;

    private final BoundService<ICoreService> mService;
    private final LocationData[] mLocations = new LocationData[LocationCache.MAX_LOCATIONS];

    protected LocationBroker(BrokerManager brokerManager) {
        super(brokerManager);
        mService = new BoundService<>(getContext(), CoreService.class, ICoreService.Stub::asInterface)
                .setOnConnected(() -> notifyChange(UpdateFlags.LOCATION_FLAGS));
        mService.bind();
    }

    /**
     * The data of a slot; the last one read while the service is not connected yet
     */
    @NonNull
    public LocationData getLocationData(int index) {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                LocationData data = service.getLocation(index);
                if (data != null) {
                    mLocations[index] = data;
                }
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to read location " + index, e);
            }
        }
        if (mLocations[index] == null) {
            mLocations[index] = new LocationData(index == 0);
        }
        return mLocations[index];
    }

    public void requestUpdate() {
        requestUpdate(false);
    }

    /**
     * Asks for location updates; with force the location client restarts and reports its fix
     */
    public void requestUpdate(boolean force) {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                service.enableLocationUpdates(force);
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to request location update", e);
            }
        }
    }

    /**
     * Re-reads every slot from the service
     */
    public void refresh() {
        for (int i = 0; i < mLocations.length; i++) {
            getLocationData(i);
        }
    }

    /**
     * Stores location data sent as JSON (from the paired phone) in the first slot
     */
    public void updateWeather(String json) {
        LocationData data = LocationData.fromJson(json);
        ICoreService service = mService.get();
        if (data != null && service != null) {
            try {
                service.setLocation(0, data);
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to store weather", e);
            }
        }
    }

    /**
     * Network update: weather, address and air quality of every slot
     */
    @Override
    protected boolean handle(UpdateFlags flags, boolean force) {
        // A broker made for this update (a fresh process) waits for its binding
        ICoreService service = mService.await(BIND_TIMEOUT);
        if (service == null) {
            return false;
        }
        try {
            // The first place is updated even before anything read it (a fresh process)
            getLocationData(0);
            String error = service.runWeatherUpdate(-1);
            if (error != null) {
                AppLog.warn(TAG, "Weather update failed: " + error);
                return false;
            }
            return true;
        } catch (RemoteException e) {
            AppLog.warnWithException(TAG, "Unable to run weather update", e);
            return false;
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                service.setVisible(visible);
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to set visibility", e);
            }
        }
    }

    @Override
    protected void release() {
        mService.unbind();
    }
}
