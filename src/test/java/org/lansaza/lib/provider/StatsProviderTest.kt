/*
 * Registers StatsProvider under its contract authority, inserts four battery rows and queries it
 * by path. The paths ask for the latest row, a row's previous and next neighbour by id, and the
 * last row whose plug state differs from the latest.
 */
package org.lansaza.lib.provider

import android.app.Application
import android.content.ContentValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatsProviderTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Each row is stamped with the current time; the neighbour paths below expect the four inserts
     * to get ids 1 to 4 in order.
     */
    private fun insert(level: Int, plugged: Int) {
        context.contentResolver.insert(StatsContract.Battery.buildUri(context, null), ContentValues().apply {
            put(StatsContract.Battery.COLUMN_TIMESTAMP, System.currentTimeMillis())
            put(StatsContract.Battery.COLUMN_LEVEL, level)
            put(StatsContract.Battery.COLUMN_PLUGGED, plugged)
        })
    }

    /**
     * A null path asks for the latest row; the result is null when the cursor is missing or empty.
     */
    private fun levelAt(path: String?): Int? =
        context.contentResolver.query(StatsContract.Battery.buildUri(context, path), null, null, null, null)?.use {
            if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow(StatsContract.Battery.COLUMN_LEVEL)) else null
        }

    @Test
    fun batteryHistoryAnswersLatestNeighboursAndLastPlugChange() {
        Robolectric.setupContentProvider(StatsProvider::class.java, StatsContract.getAuthority(context))
        // Before any insert there is no latest row.
        assertNull(levelAt(null))
        insert(90, 0)
        insert(80, 0)
        insert(70, 2)
        insert(75, 2)

        assertEquals(75, levelAt(null))
        // Row 3 is level 70, so its previous is row 2 at 80; row 2's next is row 3 at 70.
        assertEquals(80, levelAt("3/previous"))
        assertEquals(70, levelAt("2/next"))
        // The latest row is plugged, so the last unplugged one is asked for
        assertEquals(80, levelAt(StatsContract.Battery.PATH_PLUGGED_CHANGE))
    }
}
