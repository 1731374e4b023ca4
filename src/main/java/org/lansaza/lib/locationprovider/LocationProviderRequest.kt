package org.lansaza.lib.locationprovider

/**
 * Location updates wanted: accuracy, the fastest and the normal interval between fixes (ms) and
 * the smallest move (m) worth a new fix.
 */
data class LocationProviderRequest(
    val accuracy: LocationProviderAccuracy,
    val fastestInterval: Long,
    val interval: Long,
    val minDistance: Float
)
