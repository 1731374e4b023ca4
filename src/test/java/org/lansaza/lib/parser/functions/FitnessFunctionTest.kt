package org.lansaza.lib.parser.functions

import com.google.android.gms.wearable.MessageEvent
import com.google.gson.Gson
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.feature.fitness.FitnessSegment
import org.lansaza.watch.sync.WatchSyncData
import org.lansaza.watch.sync.WatchWearSyncService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import org.lansaza.watch.sync.deliverToWatch

/**
 * fd on the watch face reads the fitness segments the phone sends: active and sleep time in
 * seconds, as tf reads spans.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FitnessFunctionTest {

    @Test
    fun activeAndSleepTimesAreSeconds() {
        val face = WatchFaceTexts("\$fd(time)\$ \$fd(sleept)\$")
        val day = DateTime.now().withTimeAtStartOfDay().millis
        // Half an hour's walk and two hours' sleep today
        val data = WatchSyncData.FitnessData(Gson().toJson(listOf(FitnessSegment("walking", day + 3_600_000, day + 5_400_000),
            FitnessSegment("sleep", day + 7_200_000, day + 14_400_000))))
        deliverToWatch(data)
        assertEquals("1800 7200", face.texts { it[0] == "1800 7200" }[0])
    }

    @Test
    fun aSegmentAcrossMidnightCountsTodaysShareOfItsClimb() {
        val face = WatchFaceTexts("\$mu(round, fd(elem))\$ \$fd(floors)\$")
        val day = DateTime.now().withTimeAtStartOfDay().millis
        // A hike from 20:00 to 04:00, half of it today (today starts at the current second past midnight)
        deliverToWatch(WatchSyncData.FitnessData(Gson().toJson(listOf(
            FitnessSegment("hiking", day - 14_400_000, day + 14_400_000, elevation = 100f, floors = 11)))))
        assertEquals("50 5", face.texts { it[0] == "50 5" }[0])
    }
}
