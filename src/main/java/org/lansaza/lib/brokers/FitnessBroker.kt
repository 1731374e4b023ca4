package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.feature.fitness.FitnessCalories
import org.lansaza.feature.fitness.FitnessElevation
import org.lansaza.feature.fitness.FitnessHeartRate
import org.lansaza.feature.fitness.FitnessSegment
import org.lansaza.feature.fitness.FitnessSleep
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.services.FitnessService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Fitness figures for the `fd` formula over a time range (epoch ms), from FitnessService on the
 * phone or from the segments the phone synced (on the watch). An activity type keeps only the
 * segments of that activity; a segment index (Int.MIN_VALUE for all) picks one of them, oldest
 * first, negative counting from the newest.
 */
class FitnessBroker(brokerManager: BrokerManager) : Broker(brokerManager) {

    @Volatile
    private var service: FitnessService? = null
    private var bound = false

    @Volatile
    private var syncedSegments: List<FitnessSegment> = emptyList()

    /** Opened once the service connected; renewed when a binding starts or the service drops */
    @Volatile
    private var connected = CountDownLatch(1)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            service = (binder as? FitnessService.LocalBinder)?.service
            connected.countDown()
            notifyChange(UpdateFlags.FITNESS_FLAGS)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            connected = CountDownLatch(1)
            service = null
        }
    }

    private fun bind() {
        if (!bound) {
            connected = CountDownLatch(1)
            bound = try {
                context.bindService(Intent(context, FitnessService::class.java), connection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                AppLog.warnWithException(TAG, "Unable to bind fitness service", e)
                false
            }
        }
    }

    /**
     * Stores segments synced as a JSON array
     */
    fun updateFitness(json: String) {
        try {
            val type = object : TypeToken<List<FitnessSegment>>() {}.type
            syncedSegments = Gson().fromJson<List<FitnessSegment>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            AppLog.warnWithException(TAG, "Invalid fitness data", e)
        }
    }

    /**
     * This device's own segments over [start, end) (its fitness service's, not what it was synced)
     * as a JSON array, as updateFitness reads them (sent to a watch). A binding under way is waited
     * for, off the main thread, which delivers it.
     */
    fun getSegmentsJson(start: Long, end: Long): String {
        bind()
        if (service == null && bound && !Looper.getMainLooper().isCurrentThread) {
            connected.await(BIND_TIMEOUT, TimeUnit.MILLISECONDS)
        }
        return Gson().toJson(service?.getSegments(start, end)?.sortedBy { it.start } ?: emptyList<FitnessSegment>())
    }

    private fun segments(start: Long, end: Long, activityType: String?): List<FitnessSegment> {
        bind()
        // What the phone synced comes first: the watch shows what the phone sent
        val synced = syncedSegments
        val all = if (synced.isNotEmpty()) synced.filter { it.overlaps(start, end) }
            else service?.getSegments(start, end) ?: emptyList()
        return all
            .filter { activityType.isNullOrEmpty() || it.activity.equals(activityType, ignoreCase = true) }
            .sortedBy { it.start }
    }

    private fun select(list: List<FitnessSegment>, segmentIndex: Int): List<FitnessSegment> {
        if (segmentIndex == Int.MIN_VALUE) return list
        val index = if (segmentIndex < 0) list.size + segmentIndex else segmentIndex
        return list.getOrNull(index)?.let { listOf(it) } ?: emptyList()
    }

    /** Share of a segment inside [start, end), to split its totals */
    private fun share(s: FitnessSegment, start: Long, end: Long): Float {
        val length = s.end - s.start
        if (length <= 0) return 1f
        val inside = minOf(s.end, end) - maxOf(s.start, start)
        return (inside.toFloat() / length).coerceIn(0f, 1f)
    }

    private fun picked(start: Long, end: Long, activityType: String?, segmentIndex: Int) =
        select(segments(start, end, activityType), segmentIndex)

    fun getSteps(start: Long, end: Long, activityType: String?, segmentIndex: Int): Int =
        picked(start, end, activityType, segmentIndex).sumOf { (it.steps * share(it, start, end)).toInt() }

    fun getCalories(start: Long, end: Long, activityType: String?, segmentIndex: Int): FitnessCalories? {
        val list = picked(start, end, activityType, segmentIndex)
        if (list.isEmpty()) return null
        return FitnessCalories(
            list.sumOf { (it.caloriesActive * share(it, start, end)).toDouble() }.toFloat(),
            list.sumOf { (it.caloriesResting * share(it, start, end)).toDouble() }.toFloat()
        )
    }

    /** Meters */
    fun getDistance(start: Long, end: Long, activityType: String?, segmentIndex: Int): Float =
        picked(start, end, activityType, segmentIndex).sumOf { (it.distance * share(it, start, end)).toDouble() }.toFloat()

    /** Seconds of activity (sleep excluded) inside the range, as tf reads spans */
    fun getActiveTime(start: Long, end: Long, activityType: String?, segmentIndex: Int): Long =
        picked(start, end, activityType, segmentIndex)
            .filter { !it.isSleep }
            .sumOf { maxOf(0L, minOf(it.end, end) - maxOf(it.start, start)) } / 1000L

    /** When the (selected or first) segment started, in the given zone */
    fun getStartTime(start: Long, end: Long, activityType: String?, segmentIndex: Int, zone: DateTimeZone): DateTime? =
        picked(start, end, activityType, segmentIndex).firstOrNull()?.let { DateTime(it.start, zone) }

    fun getSegmentCount(start: Long, end: Long, activityType: String?): Int =
        segments(start, end, activityType).size

    /** Activity of the selected segment, or of the longest one when all are selected */
    fun getActivity(start: Long, end: Long, segmentIndex: Int): String? {
        val list = select(segments(start, end, null), segmentIndex)
        return list.maxByOrNull { it.end - it.start }?.activity
    }

    fun getHeartRate(start: Long, end: Long, activityType: String?, segmentIndex: Int): FitnessHeartRate? {
        val list = picked(start, end, activityType, segmentIndex).filter { it.heartRateAvg > 0 }
        if (list.isEmpty()) return null
        val weights = list.map { (it.end - it.start).coerceAtLeast(1L) }
        val avg = list.indices.sumOf { list[it].heartRateAvg.toLong() * weights[it] } / weights.sum()
        return FitnessHeartRate(list.minOf { it.heartRateMin }, list.maxOf { it.heartRateMax }, avg.toInt())
    }

    fun getSleep(start: Long, end: Long): FitnessSleep? {
        val list = segments(start, end, null).filter { it.isSleep }
        if (list.isEmpty()) return null
        return FitnessSleep(list.sumOf { maxOf(0L, minOf(it.end, end) - maxOf(it.start, start)) } / 1000L)
    }

    fun getElevation(start: Long, end: Long, activityType: String?, segmentIndex: Int): FitnessElevation? {
        val list = picked(start, end, activityType, segmentIndex)
        if (list.isEmpty()) return null
        return FitnessElevation(
            list.sumOf { (it.elevation * share(it, start, end)).toDouble() }.toFloat(),
            list.sumOf { (it.floors * share(it, start, end)).toInt() }
        )
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) bind()
    }

    override fun release() {
        if (bound) {
            try {
                context.unbindService(connection)
            } catch (ignored: IllegalArgumentException) {
            }
            bound = false
            service = null
        }
    }

    companion object {
        private val TAG = AppLog.getTag(FitnessBroker::class.java)
        private const val BIND_TIMEOUT = 10000L
    }
}
