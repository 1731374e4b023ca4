/*
 * Forwards every KContext call unchanged to the wrapped instance, except release, which does
 * nothing. Releasing the wrapper therefore leaves the underlying context alive and usable by
 * whoever owns it.
 */
package org.lansaza.lib;

import android.content.Context;

import org.joda.time.DateTime;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

public class KContextWrapper implements KContext {

    /**
     * Target of all delegated calls; if null, each method except release throws a
     * NullPointerException.
     */
    private final KContext wrapped;

    public KContextWrapper(KContext wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Broker getBroker(BrokerType brokerType) {
        return wrapped.getBroker(brokerType);
    }

    @Override
    public double scaleValue(double value) {
        return wrapped.scaleValue(value);
    }

    @Override
    public RenderModule getModule(String id) {
        return wrapped.getModule(id);
    }

    /**
     * Not forwarded, so releasing this wrapper has no effect on the wrapped context.
     */
    @Override
    public void release() {
        // No-Op
    }

    @Override
    public KContext.KContextState getState() {
        return wrapped.getState();
    }

    @Override
    public LocationData getLocation() {
        return wrapped.getLocation();
    }

    @Override
    public DateTime getTime() {
        return wrapped.getTime();
    }

    @Override
    public GlobalsContext getGlobals() {
        return wrapped.getGlobals();
    }

    @Override
    public boolean isPreviewMode() {
        return wrapped.isPreviewMode();
    }

    @Override
    public SpaceFileLoader getRenderHost() {
        return wrapped.getRenderHost();
    }

    @Override
    public Context getAndroidContext() {
        return wrapped.getAndroidContext();
    }

}
