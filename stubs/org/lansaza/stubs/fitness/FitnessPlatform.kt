// STAND-IN: the fitness platform (Health Connect, Google Fit) behind FitnessClient, which this
// machine lacks. It answers from the activity segments handed to it (record), as the platform
// answers from what the user's trackers recorded; FitnessPlatformModule gives it to Hilt, which
// injects it into FitnessService.
package org.lansaza.stubs.fitness

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.CopyOnWriteArrayList
import org.lansaza.feature.fitness.FitnessClient
import org.lansaza.feature.fitness.FitnessSegment

object FitnessPlatform : FitnessClient {

    private val segments = CopyOnWriteArrayList<FitnessSegment>()

    /** Hands a recorded segment to the platform */
    fun record(segment: FitnessSegment) {
        segments.add(segment)
    }

    /** Forgets every recorded segment */
    fun clear() {
        segments.clear()
    }

    override fun isAvailable(): Boolean = true

    override fun readSegments(start: Long, end: Long): List<FitnessSegment> =
        segments.filter { it.overlaps(start, end) }.sortedBy { it.start }
}

@Module
@InstallIn(SingletonComponent::class)
object FitnessPlatformModule {
    @Provides
    fun provideFitnessClient(): FitnessClient = FitnessPlatform
}
