package org.lansaza.lib.brokers

/**
 * Wi-Fi state as ConnectivityBroker.getWifiState gives it (the constant's name): connected,
 * disabled, or enabled without a connection.
 */
enum class WifiState {
    ON, OFF, IDLE
}
