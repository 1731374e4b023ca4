package org.lansaza.lib.taskqueue

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TaskManagerTest {

    @Test
    fun dropsARequestWhoseIdIsStillQueuedAndRunsItAgainOnceDone() {
        val scheduler = TestScheduler()
        val manager = TaskManager.getOrCreate<String>("test_dedup", scheduler)
        val runs = CopyOnWriteArrayList<String>()
        val results = CopyOnWriteArrayList<TaskResult<String>>()
        manager.observeResults(Schedulers.trampoline()).subscribe { results.add(it) }

        manager.enqueue(TaskRequest.Builder("weather") { runs.add("first"); "a" }.build())
        manager.enqueue(TaskRequest.Builder("weather") { runs.add("second"); "b" }.build())
        // Another id, and a request that skips the delay, both go through
        manager.enqueue(TaskRequest.Builder("location") { runs.add("third"); "c" }.build())
        manager.enqueue(TaskRequest.Builder("weather") { runs.add("forced"); "d" }.withIgnoreDelay(true).build())
        scheduler.triggerActions()

        assertEquals(listOf("first", "third", "forced"), runs)
        assertEquals(listOf("weather", "location", "weather"), results.map { it.key })

        // Done, so the same id is accepted again
        manager.enqueue(TaskRequest.Builder("weather") { runs.add("again"); "e" }.build())
        scheduler.triggerActions()
        assertEquals("again", runs.last())
    }

    @Test
    fun aFailingTaskGivesAResultWithTheErrorAndTheQueueGoesOn() {
        val scheduler = TestScheduler()
        val manager = TaskManager.getOrCreate<String>("test_errors", scheduler)
        val results = CopyOnWriteArrayList<TaskResult<String>>()
        manager.observeResults(Schedulers.trampoline()).subscribe { results.add(it) }

        manager.enqueue(TaskRequest.Builder<String>("broken") { throw IllegalStateException("no network") }.build())
        manager.enqueue(TaskRequest.Builder("fine") { "ok" }.build())
        scheduler.triggerActions()

        assertEquals(2, results.size)
        assertNotNull(results[0].error)
        assertEquals("no network", results[0].error!!.message)
        assertEquals("ok", results[1].result)
    }
}
