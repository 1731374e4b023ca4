/*
 * Base class for the brokers that BrokerManager creates. Each broker reaches the shared context,
 * the editor flag, visibility and sibling brokers through the manager passed to its constructor,
 * and posts UpdateFlags to ContentUpdater to report changes. The hooks that have empty defaults
 * let a subclass override only the ones it uses.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.lansaza.lib.ContentUpdater;
import org.lansaza.lib.KPreferences;
import org.lansaza.lib.UpdateFlags;

public abstract class Broker {

    private final BrokerManager mKBrokerManager;

    protected Broker(BrokerManager brokerManager) {
        mKBrokerManager = brokerManager;
    }

    protected Broker getBroker(BrokerType type) {
        return mKBrokerManager.getBroker(type);
    }

    protected Context getContext() {
        return mKBrokerManager.getContext();
    }

    protected final void notifyChange(UpdateFlags flags) {
        ContentUpdater.getInstance().postFlags(flags);
    }

    protected KPreferences getSettings() {
        return KPreferences.getInstance(getContext());
    }

    protected boolean isEditor() {
        return mKBrokerManager.isEditor();
    }

    protected boolean isVisible() {
        return mKBrokerManager.isVisible();
    }

    /**
     * Returns exactly what handle returns, so subclasses override handle rather than this method.
     */
    public boolean dispatch(UpdateFlags flags, boolean force) {
        if (handle(flags, force)) {
            return true;
        }
        return false;
    }

    protected abstract void release();

    protected boolean handle(UpdateFlags flags, boolean force) {
        return false;
    }

    protected void onBroadcast(UpdateFlags flags, Intent intent) {

    }

    protected abstract void onVisibilityChanged(boolean visible);

    /**
     * The manager calls this once, when it first creates the broker. Actions added to fgFilter are
     * received only while visible; actions added to bgFilter are also received while hidden,
     * unless running in the editor.
     */
    protected void configureFilters(IntentFilter fgFilter, IntentFilter bgFilter) {

    }

}
