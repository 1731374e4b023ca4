package org.lansaza.lib.brokers

/**
 * Wifi states that ConnectivityBroker.getWifiState reports (by name) for the nc(wifi) function:
 * off, on but not connected, connected
 */
enum class WifiState {
    OFF, IDLE, ON
}
