/*
 * Turns locale, configuration, time zone and wallpaper broadcasts into SETTINGS_FLAGS so that
 * texts and images get drawn again. No binding or state is held, so visibility changes and release
 * have no work to do.
 */
package org.lansaza.lib.brokers;

import android.content.Intent;
import android.content.IntentFilter;

import org.lansaza.lib.UpdateFlags;

/**
 * Reports changes of what texts and images are drawn with: locale, configuration (dark mode,
 * font scale), time zone and wallpaper.
 */
public class ResourcesBroker extends Broker {

    protected ResourcesBroker(BrokerManager brokerManager) {
        super(brokerManager);
    }

    @Override
    protected void configureFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        // All four actions go on the background filter; the foreground filter is left as it is.
        bgFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        bgFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        bgFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        bgFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
    }

    @Override
    protected void onBroadcast(UpdateFlags flags, Intent intent) {
        String action = intent.getAction();
        // The action test repeats the filter's list, so any other action reaching this callback
        // adds nothing.
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)
                || Intent.ACTION_CONFIGURATION_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
            flags.add(UpdateFlags.SETTINGS_FLAGS);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected void release() {
    }
}
