/*
 * Runs queued tasks one at a time and publishes each outcome to observers. enqueue drops a request
 * whose id is still pending, may delay it through the main-thread Handler to space runs out, and
 * then feeds it into a serialized subject. The subscription built in init runs the task on the
 * manager's scheduler, clears its pending entry and records the finish time that the next throttle
 * delay is measured from. getOrCreate shares one manager per id.
 */
package org.lansaza.lib.taskqueue

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject
import io.reactivex.rxjava3.subjects.Subject
import org.lansaza.lib.AppLog
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executors

class TaskManager<T> private constructor(scheduler: Scheduler? = null) {

    private val queueSubject: Subject<TaskRequest<T>>
    private val resultSubject: Subject<TaskResult<T>>
    private val scheduler: Scheduler
    private val disposable: Disposable
    private val mainHandler: Handler
    private val pendingIds: MutableSet<String> = HashSet()
    private var lastRequestTime: Long = 0
    private var throttleMillis: Int = 0
    private var throttlePattern: Regex? = null

    init {
        // A one-thread pool is used when no scheduler is given, so tasks run off the caller's
        // thread.
        this.scheduler = scheduler ?: Schedulers.from(Executors.newFixedThreadPool(1))
        // Serialized because onNext is called both from the enqueueing thread and from the
        // main-thread Handler.
        queueSubject = PublishSubject.create<TaskRequest<T>>().toSerialized()
        mainHandler = Handler(Looper.getMainLooper())
        // Replays the latest result to each new subscriber.
        resultSubject = ReplaySubject.createWithSize<TaskResult<T>>(1).toSerialized()
        disposable = queueSubject
            .observeOn(this.scheduler)
            .map { t -> createResult(t) }
            .subscribe { t ->
                synchronized(pendingIds) {
                    pendingIds.remove(t.key)
                    lastRequestTime = System.currentTimeMillis()
                }
                resultSubject.onNext(t)
            }
    }

    @Suppress("UNCHECKED_CAST")
    private fun createResult(taskRequest: TaskRequest<T>): TaskResult<T> {
        // Any Exception from the task becomes a result with a null value and the error, so the
        // stream does not terminate on a failing task.
        return try {
            val taskResultValue = taskRequest.task.execute()
            TaskResult(taskRequest.id, taskResultValue as T, null)
        } catch (e : Exception) {
            TaskResult(taskRequest.id, null as T, e)
        }
    }

    fun observeResults(scheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<TaskResult<T>> {
        return resultSubject.observeOn(scheduler).hide()
    }

    /**
     * A request with ignoreDelay skips both the duplicate check and the throttle.
     */
    fun enqueue(item: TaskRequest<T>) {
        synchronized(pendingIds) {
            // Same id already waiting in queue, drop this one
            if (pendingIds.contains(item.id) && !item.ignoreDelay) {
                return
            }

            pendingIds.add(item.id)

            if (lastRequestTime > 0 && throttleMillis != 0 && !item.ignoreDelay
                && (throttlePattern == null || throttlePattern!!.matches(item.id))) {
                val queueTime = System.currentTimeMillis() - lastRequestTime
                // With a 500 ms throttle and a last finish 200 ms ago, the request waits 300 ms.
                // If the last finish was 600 ms ago, 500 minus 600 is negative, so the 10 ms floor
                // applies.
                val throttleTime = Math.max(throttleMillis - queueTime, MIN_THROTTLE.toLong())
                mainHandler.postDelayed({ queueSubject.onNext(item) }, throttleTime)
            } else {
                queueSubject.onNext(item)
            }
        }
    }

    fun setThrottle(millis: Int, pattern: String? = null) {
        throttleMillis = millis
        // The pattern is wrapped in .* so it matches anywhere in the id; for example, "update"
        // matches "network_update". It is regex syntax and is not escaped. A null or empty pattern
        // throttles every id.
        throttlePattern = if (pattern.isNullOrEmpty())
            null
        else
            Regex(".*$pattern.*")
    }

    companion object {
        const val NOTIFY_MANAGER_ID = "notify_manager"
        const val NETWORK_UPDATE_ID = "network_update"
        const val LOCATION_UPDATE_ID = "location_update"
        private val TAG = AppLog.getTag(TaskManager::class.java)
        private const val MIN_THROTTLE = 10
        private val instances = HashMap<String, TaskManager<*>>()

        /**
         * The scheduler is used only when the id is first created; later calls get the existing
         * manager, and callers must ask for the same T for a given id.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> getOrCreate(id: String, scheduler: Scheduler? = null): TaskManager<T> {
            synchronized(instances) {
                if (!instances.keys.contains(id)) {
                    instances[id] = TaskManager<T>(scheduler)
                }
                return instances[id]!! as TaskManager<T>
            }
        }
    }

}
