/*
 * Static accessors that return RxJava schedulers under role names. Most hand back the shared
 * Schedulers.io() pool and several return Schedulers.computation(). timedScheduler returns
 * Schedulers.newThread(), and singleThreadSchedulerInstance returns one scheduler backed by a
 * private single-thread executor.
 */
package org.lansaza.lib;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class AppSchedulers {

    /**
     * Created once when the class loads. Its single executor thread runs submitted work one task
     * at a time, in submission order.
     */
    private static final Scheduler singleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private AppSchedulers() {
    }

    public static @NonNull
    Scheduler computationScheduler() {
        // Backed by the I/O pool, which adds threads on demand.
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler trampolineScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler mainScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler cachedScheduler() {
        return Schedulers.computation();
    }

    public static @NonNull
    Scheduler newThreadScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler blockingScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler parallelScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler timedScheduler() {
        // Each worker gets a fresh thread.
        return Schedulers.newThread();
    }

    public static @NonNull
    Scheduler computationPoolScheduler() {
        return Schedulers.computation();
    }

    public static @NonNull
    Scheduler ioPoolScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler singleThreadSchedulerInstance() {
        return singleThreadScheduler;
    }

    public static @NonNull
    Scheduler largeScheduler() {
        return Schedulers.computation();
    }

    public static @NonNull
    Scheduler overflowScheduler() {
        return Schedulers.io();
    }

    public static @NonNull
    Scheduler asyncScheduler() {
        return Schedulers.computation();
    }

    public static @NonNull
    Scheduler deferredScheduler() {
        return Schedulers.computation();
    }

}
