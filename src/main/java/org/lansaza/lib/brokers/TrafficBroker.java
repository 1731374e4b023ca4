/*
 * Reads network traffic totals between two times from CoreService over a BoundService binding
 * started in the constructor. No connected callback is set, so nothing is announced when the
 * binding arrives; callers get null until it exists or when the remote call fails.
 */
package org.lansaza.lib.brokers;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;
import org.lansaza.lib.traffic.TrafficInfo;

/**
 * Network traffic between two times, from the history CoreService records.
 */
public class TrafficBroker extends Broker {

    private static final String TAG = AppLog.getTag(TrafficBroker.class);

    private final BoundService<ICoreService> mService;

    protected TrafficBroker(BrokerManager brokerManager) {
        super(brokerManager);
        mService = new BoundService<>(getContext(), CoreService.class, ICoreService.Stub::asInterface);
        mService.bind();
    }

    @Nullable
    public TrafficInfo getTrafficInfo(DateTime from, DateTime to) {
        ICoreService service = mService.get();
        if (service != null) {
            try {
                // The Joda times cross the binder as epoch milliseconds; from and to must be
                // non-null or getMillis throws before any call is made.
                return service.getTrafficInfo(from.getMillis(), to.getMillis());
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to read traffic", e);
            }
        }
        return null;
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected void release() {
        // Ends the binding the constructor started.
        mService.unbind();
    }
}
