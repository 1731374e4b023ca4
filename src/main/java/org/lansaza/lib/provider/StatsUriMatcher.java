/*
 * Maps StatsProvider content addresses to the integer codes above, registered once per instance
 * under the app's own authority, so the provider can branch on match().
 */
package org.lansaza.lib.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Matches StatsProvider addresses: 10 battery, 11 battery/#/previous, 12 battery/#/next,
 * 13 battery/plugged_change; UriMatcher.NO_MATCH otherwise.
 */
public class StatsUriMatcher {

    public static final int BATTERY = 10;
    public static final int BATTERY_PREVIOUS = 11;
    public static final int BATTERY_NEXT = 12;
    public static final int BATTERY_PLUGGED_CHANGE = 13;

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public StatsUriMatcher(Context context) {
        String authority = StatsContract.getAuthority(context);
        String table = StatsContract.Battery.TABLE;
        mMatcher.addURI(authority, table, BATTERY);
        // The "#" wildcard matches only a numeric segment, so battery/12/previous matches but
        // battery/abc/previous gives NO_MATCH.
        mMatcher.addURI(authority, table + "/#/" + StatsContract.Battery.PATH_PREVIOUS, BATTERY_PREVIOUS);
        mMatcher.addURI(authority, table + "/#/" + StatsContract.Battery.PATH_NEXT, BATTERY_NEXT);
        mMatcher.addURI(authority, table + "/" + StatsContract.Battery.PATH_PLUGGED_CHANGE, BATTERY_PLUGGED_CHANGE);
    }

    /**
     * Returns -1 (UriMatcher.NO_MATCH) for any address not registered, including one under another
     * authority.
     */
    public int match(Uri uri) {
        return mMatcher.match(uri);
    }
}
