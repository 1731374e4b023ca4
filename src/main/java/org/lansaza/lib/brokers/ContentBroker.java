package org.lansaza.lib.brokers;

import android.content.Intent;
import android.content.IntentFilter;

import org.lansaza.lib.UpdateFlags;

/**
 * Tells formulas and content requests that stored content changed: media mounted or removed,
 * or the app's own content-changed broadcast.
 */
public class ContentBroker extends Broker {

    public static final String ACTION_SD_CONTENT_CHANGED = "org.lansaza.action.SD_CONTENT_CHANGED";

    protected ContentBroker(BrokerManager brokerManager) {
        super(brokerManager);
    }

    @Override
    protected void configureFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        bgFilter.addAction(ACTION_SD_CONTENT_CHANGED);
    }

    @Override
    protected void onBroadcast(UpdateFlags flags, Intent intent) {
        if (ACTION_SD_CONTENT_CHANGED.equals(intent.getAction())) {
            flags.add(UpdateFlags.CONTENT_BITMAP_FLAGS);
            flags.add(UpdateFlags.CONTENT_TEXT_FLAGS);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected void release() {
    }
}
