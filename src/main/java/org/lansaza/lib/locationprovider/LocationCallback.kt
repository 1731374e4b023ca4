package org.lansaza.lib.locationprovider

import android.location.Location

/**
 * Receives each location fix; null when a refresh found none.
 */
fun interface LocationCallback {
    fun onLocation(location: Location?)
}
