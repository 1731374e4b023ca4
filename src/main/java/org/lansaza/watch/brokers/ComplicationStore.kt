/*
 * Holds a process-wide map from slot id to ResolvedData. It is prefilled with empty entries so
 * lookups of ids 0 to 8 never return null, and setComplication replaces or adds entries.
 */
package org.lansaza.watch.brokers

/**
 * Resolved complication data, one entry per complication slot id.
 */
object ComplicationStore {
    private val complications =
        (0..8).associateWith { ComplicationBroker.ResolvedData() }.toMutableMap()

    fun getCount(): Int {
        return complications.size
    }

    fun getComplication(complicationId: Int): ComplicationBroker.ResolvedData? {
        return complications[complicationId]
    }

    fun setComplication(complicationId: Int, data: ComplicationBroker.ResolvedData) {
        complications[complicationId] = data
    }
}
