package org.lansaza.watch.sync

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class WatchSyncDataTest {

    private fun roundTrip(data: WatchSyncData): WatchSyncData? {
        val out = ByteArrayOutputStream()
        data.writeToStream(out)
        return WatchSyncData.decodeFromStream(ByteArrayInputStream(out.toByteArray()), data.path)
    }

    @Test
    fun globalValuesGoThroughTheWireFormatAndBack() {
        val data = WatchSyncData.GlobalValues(mapOf("color" to "#FF0000", "size" to "12"))
        assertEquals("/data/global/values", data.path)
        assertEquals(data, roundTrip(data))
    }

    @Test
    fun nodeConfigKeepsItsSerialNames() {
        val data = WatchSyncData.NodeConfigChanged("node-1", true)
        val out = ByteArrayOutputStream().also { data.writeToStream(it) }
        val json = out.toByteArray().decompressOrThrow()
        assertEquals(true, json.contains("\"node_id\":\"node-1\""))
        assertEquals(data, roundTrip(data))
    }

    @Test
    fun anUnknownPathDecodesToNothing() {
        val out = ByteArrayOutputStream().also { WatchSyncData.Update(3L).writeToStream(it) }
        assertNull(WatchSyncData.decodeFromStream(ByteArrayInputStream(out.toByteArray()), "/data/nothing"))
    }
}
