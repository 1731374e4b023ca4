package org.lansaza.lib.locationprovider

/**
 * How precise (and how costly) the location updates should be.
 */
enum class LocationProviderAccuracy {
    HIGH_ACCURACY,
    MID_POWER,
    LOW_POWER,
    NO_POWER
}
