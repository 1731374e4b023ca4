/*
 * Tests WatchSyncData encoding, its delivery to the watch, and WatchSyncQueue's handling of a
 * failed send. roundTrip writes a message and decodes it by the same path, as a receiver picks the
 * type by path. The config test builds a message from the phone's settings, clears them, then
 * delivers it to the watch service.
 */
package org.lansaza.watch.sync

import com.google.android.gms.wearable.MessageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.provider.SettingsProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import org.lansaza.watch.WatchNodeInfo

@RunWith(RobolectricTestRunner::class)
class WatchSyncDataTest {

    private fun roundTrip(data: WatchSyncData): WatchSyncData? {
        val out = ByteArrayOutputStream()
        data.writeToStream(out)
        // Returns null when no type is decoded for the path.
        return WatchSyncData.decodeFromStream(ByteArrayInputStream(out.toByteArray()), data.path)
    }

    @Test
    fun theWatchStoresTheConfigThePhoneSends() {
        val ctx = RuntimeEnvironment.getApplication()
        val settings = SettingsProvider.preferences(ctx)
        // commit, not apply, so the value is written before readValues reads it.
        settings.edit().putString("kpi_multiplier", "1.5").commit()
        // As the phone's syncConfig reads it (an unset key is left out)
        val data = WatchSyncData.ConfigData(LocalConfigProvider.readValues(ctx, setOf("kpi_multiplier", "settings_guid")))
        // Clearing first means the assertions below see only what delivery wrote back.
        settings.edit().clear().commit()
        deliverToWatch(data)
        assertEquals("1.5", settings.getString("kpi_multiplier", null))
        assertFalse(settings.contains("settings_guid"))
    }

    @Test
    fun nodeConfigKeepsItsSerialNames() {
        val data = WatchSyncData.NodeConfigChanged("node-1", true)
        val out = ByteArrayOutputStream().also { data.writeToStream(it) }
        // The written bytes are compressed; decompressing recovers the JSON so the "node_id"
        // serial name can be checked.
        val json = out.toByteArray().decompressOrThrow()
        assertEquals(true, json.contains("\"node_id\":\"node-1\""))
        assertEquals(data, roundTrip(data))
    }

    @Test
    fun anUnknownPathDecodesToNothing() {
        val out = ByteArrayOutputStream().also { WatchSyncData.Update(3L).writeToStream(it) }
        // Update bytes under a path no type claims must give null rather than a wrong type.
        assertNull(WatchSyncData.decodeFromStream(ByteArrayInputStream(out.toByteArray()), "/data/nothing"))
    }

    @Test
    fun aFailedSendLeavesTheLaterOnesQueued() {
        val sent = LinkedBlockingQueue<WatchSyncData>()
        val node = WatchNodeInfo("node-1", "Watch", isNearby = true, hasCapability = true)
        // The send function throws for Update(1), so the queue must go on to Update(2) anyway.
        val queue = WatchSyncQueue(MutableStateFlow(listOf(node)), { data ->
            if (data == WatchSyncData.Update(1L)) throw IOException("link dropped")
            sent.add(data)
        })
        queue.queue(WatchSyncData.Update(1L))
        queue.queue(WatchSyncData.Update(2L))
        // poll waits up to 10 seconds, and getting Update(2) first shows the failed send did not
        // block the queue.
        assertEquals(WatchSyncData.Update(2L), sent.poll(10, TimeUnit.SECONDS))
        queue.cancel()
    }
}
