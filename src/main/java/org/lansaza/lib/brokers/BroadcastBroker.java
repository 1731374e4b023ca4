package org.lansaza.lib.brokers;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;

/**
 * Variables other apps send (Tasker, Zooper, push), as CoreService stores them.
 */
public class BroadcastBroker extends Broker {

    private static final String TAG = AppLog.getTag(BroadcastBroker.class);

    private final BoundService<ICoreService> mService;

    protected BroadcastBroker(BrokerManager brokerManager) {
        super(brokerManager);
        mService = new BoundService<>(getContext(), CoreService.class, ICoreService.Stub::asInterface)
                .setOnConnected(() -> notifyChange(UpdateFlags.BROADCAST_FLAGS));
        mService.bind();
    }

    /**
     * Value of a variable sent under an extension name (e.g. "tasker"), "" when unknown
     */
    @NonNull
    public String getValue(String extension, String name) {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                BroadcastEntry entry = service.getBroadcastEntry(extension, name);
                if (entry != null && entry.getData() != null) {
                    return entry.getData();
                }
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to read variable", e);
            }
        }
        return "";
    }

    public void setValue(String extension, String name, String value) {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                service.setBroadcastVariable(extension, name, value);
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to store variable", e);
            }
        }
    }

    /**
     * Merges variables sent as JSON (from the paired phone)
     */
    public void updateBroadcast(String json) {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                service.setBroadcastData(json);
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to store broadcast data", e);
            }
        }
    }

    /**
     * All variables as JSON, null when the service is not connected
     */
    public String getBroadcastData() {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                return service.getBroadcastData();
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to read broadcast data", e);
            }
        }
        return null;
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected void release() {
        mService.unbind();
    }
}
