package org.lansaza.lib.brokers

/**
 * Mobile data state as ConnectivityBroker.getCellState gives it (the constant's name).
 */
enum class CellState {
    ON, OFF
}
