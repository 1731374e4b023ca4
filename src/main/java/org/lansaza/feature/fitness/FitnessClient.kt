package org.lansaza.feature.fitness

/**
 * A fitness data backend (Health Connect, Google Fit...), injected into FitnessService.
 */
interface FitnessClient {

    /** True when the backend is installed and the app may read from it */
    fun isAvailable(): Boolean

    /** Activity segments overlapping [start, end) (epoch ms), oldest first */
    @Throws(Exception::class)
    fun readSegments(start: Long, end: Long): List<FitnessSegment>
}
