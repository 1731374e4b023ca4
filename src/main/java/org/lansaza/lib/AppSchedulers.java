package org.lansaza.lib;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class AppSchedulers {

    private static final Scheduler singleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private AppSchedulers() {
    }

    public static @NonNull
    Scheduler computationScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler ioScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler trampolineScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler mainScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler cachedScheduler() {
        return Schedulers.a();
    }

    public static @NonNull
    Scheduler newThreadScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler blockingScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler parallelScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler timedScheduler() {
        return Schedulers.f();
    }

    public static @NonNull
    Scheduler computationPoolScheduler() {
        return Schedulers.a();
    }

    public static @NonNull
    Scheduler ioPoolScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler singleThreadSchedulerInstance() {
        return singleThreadScheduler;
    }

    public static @NonNull
    Scheduler largeScheduler() {
        return Schedulers.a();
    }

    public static @NonNull
    Scheduler overflowScheduler() {
        return Schedulers.e();
    }

    public static @NonNull
    Scheduler asyncScheduler() {
        return Schedulers.a();
    }

    public static @NonNull
    Scheduler deferredScheduler() {
        return Schedulers.a();
    }

}
