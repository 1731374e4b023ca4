package org.lansaza.feature.fitness

/** Calories (kcal) burnt: active, resting and both */
data class FitnessCalories(val active: Float, val resting: Float) {
    val total: Float
        get() = active + resting
}

/** Heart rate (bpm) over a time range */
data class FitnessHeartRate(val min: Int, val max: Int, val avg: Int)

/** Time asleep (seconds) over a time range */
data class FitnessSleep(val totalTime: Long)

/** Elevation gained and floors climbed over a time range */
data class FitnessElevation(val meters: Float, val floors: Int) {
    val feet: Float
        get() = meters * 3.28084f
}
