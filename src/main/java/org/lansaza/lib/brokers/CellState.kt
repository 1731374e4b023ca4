package org.lansaza.lib.brokers

/**
 * Mobile data states that ConnectivityBroker.getCellState reports (by name) for the nc(cell) function
 */
enum class CellState {
    ON, OFF
}
