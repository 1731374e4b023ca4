/*
 * Sends two battery-changed broadcasts to the running Robolectric application and reads them back
 * through the stats content provider. The test checks that each change was recorded as its own
 * history row. It then walks from the newest row to the one before it, and finally past the first
 * row.
 */
package org.lansaza.lib.provider

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's one process is the one that draws, so its battery broker writes the battery history
 * that StatsProvider serves.
 */
@RunWith(RobolectricTestRunner::class)
class BatteryHistoryTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper's queued work, so broadcasts are delivered and handled before the
     * provider is queried.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun battery(level: Int, plugged: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)

    /**
     * Returns the level and _id of the first row the path answers, or null when there is no cursor
     * or it is empty; a null path asks for the latest row.
     */
    private fun levelAndId(path: String?): Pair<Int, Long>? =
        app.contentResolver.query(StatsContract.Battery.buildUri(app, path), null, null, null, null)?.use {
            if (!it.moveToFirst()) null
            else it.getInt(it.getColumnIndexOrThrow(StatsContract.Battery.COLUMN_LEVEL)) to it.getLong(it.getColumnIndexOrThrow("_id"))
        }

    @Test
    fun twoBatteryChangesLeaveTwoHistoryRows() {
        // Idles first so work queued by the application's start has run before the broadcasts
        // arrive.
        idle()
        app.sendBroadcast(battery(80, 0))
        app.sendBroadcast(battery(79, BatteryManager.BATTERY_PLUGGED_AC))
        idle()

        val (latest, id) = levelAndId(null)!!
        assertEquals(79, latest)
        // The previous path is built from the latest row's id, and the id it answers is used in
        // turn for the next step back.
        val (previous, firstId) = levelAndId("$id/previous")!!
        assertEquals(80, previous)
        // The first row has no predecessor, so the query answers no row and levelAt gives null.
        assertNull(levelAndId("$firstId/previous"))
    }
}
