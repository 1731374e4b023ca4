package org.lansaza.lib.brokers

/**
 * The system location mode (Settings.Secure.LOCATION_MODE); a constant's ordinal is the setting's
 * value, which SystemBroker.locationMode gives.
 */
enum class LocationMode {
    OFF, SENSORS_ONLY, BATTERY_SAVING, HIGH_ACCURACY
}
