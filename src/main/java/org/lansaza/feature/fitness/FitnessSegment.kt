package org.lansaza.feature.fitness

import com.google.gson.annotations.SerializedName

/**
 * One stretch of activity between start and end (epoch ms): its activity name ("walking",
 * "running", "sleep"...), steps, calories (kcal), distance (m), heart rate (bpm) and elevation
 * gained (m) with the floors climbed.
 */
data class FitnessSegment(
    @SerializedName("activity") val activity: String,
    @SerializedName("start") val start: Long,
    @SerializedName("end") val end: Long,
    @SerializedName("steps") val steps: Int = 0,
    @SerializedName("calories_active") val caloriesActive: Float = 0f,
    @SerializedName("calories_resting") val caloriesResting: Float = 0f,
    @SerializedName("distance") val distance: Float = 0f,
    @SerializedName("hr_min") val heartRateMin: Int = 0,
    @SerializedName("hr_max") val heartRateMax: Int = 0,
    @SerializedName("hr_avg") val heartRateAvg: Int = 0,
    @SerializedName("elevation") val elevation: Float = 0f,
    @SerializedName("floors") val floors: Int = 0
) {
    val isSleep: Boolean
        get() = activity.startsWith("sleep", ignoreCase = true)

    /** True when the segment overlaps [from, to) */
    fun overlaps(from: Long, to: Long): Boolean = start < to && end > from
}
