package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.content.request.RequestManager;

/**
 * Coordinates content update and refresh requests and publishes the resulting flags
 */
public class ContentUpdater {

    private final static String logTag = AppLog.getTag(ContentUpdater.class);

    private static final int INITIAL_BUFFER_SIZE = 10;
    private static final int UPDATE_DELAY_MS = 1000;
    private static final int REFRESH_DELAY_MS = 250;

    private static volatile ContentUpdater instance;

    private final io.reactivex.rxjava3.subjects.Subject<UpdateFlags> flagsSubject;
    private final io.reactivex.rxjava3.subjects.Subject<Context> contextUpdateSubject;
    private final io.reactivex.rxjava3.subjects.Subject<Context> contextRefreshSubject;

    private io.reactivex.rxjava3.disposables.Disposable updateSubscription;
    private io.reactivex.rxjava3.disposables.Disposable refreshSubscription;

    private ContentUpdater() {
        flagsSubject = ReplaySubject.<UpdateFlags>create(INITIAL_BUFFER_SIZE).toSerialized();
        contextUpdateSubject = PublishSubject.<Context>create().toSerialized();
        contextRefreshSubject = PublishSubject.<Context>create().toSerialized();
    }

    /**
     * @return the singleton of this class
     */
    public static ContentUpdater getInstance() {
        if (instance==null) {
            instance = new ContentUpdater();
        }
        return instance;
    }

    /**
     * @return the subscription to the full content update
     */
    @NonNull
    private io.reactivex.rxjava3.disposables.Disposable createUpdateSubscription() {
        // Loaded flags go to emitIfValid, and failures are logged by logUpdateError.
        return contextUpdateSubject
                .observeOn(AppSchedulers.mainScheduler())
                .throttleLatest(UPDATE_DELAY_MS, TimeUnit.MILLISECONDS)
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
                .map(this::loadContent)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ContentUpdater.this::emitIfValid, ContentUpdater::logUpdateError);
    }

    /**
     * @return the subscription to the full content refresh (usually after an update request)
     */
    @NonNull
    private io.reactivex.rxjava3.disposables.Disposable createRefreshSubscription() {
        // Refreshed flags go to emitIfValid, and failures are logged by logLoadError.
        return contextRefreshSubject
                .observeOn(AppSchedulers.cachedScheduler())
                .throttleLatest(REFRESH_DELAY_MS, TimeUnit.MILLISECONDS)
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
                .map(this::refreshContent)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ContentUpdater.this::emitIfValid, ContentUpdater::logLoadError);
    }

    /**
     * Loads a piece of content
     *
     * @param context the context
     * @return the flags
     */
    private UpdateFlags loadContent(Context context) throws Throwable {
        if (context == null) {
            AppLog.warn(logTag, "Null context on content update!");
            return UpdateFlags.NONE_FLAGS;
        }
        if (RequestManager.hasReadyRequests(context)) {
            UpdateFlags flags = new UpdateFlags();
            ContentRequest[] requests = RequestManager.collectRequests(context, null);
            if (requests.length > 0) {
                for (ContentRequest r : requests) {
                    flags.add(r.getOptions());
                }
                // Update and refresh alternate: refreshContent always requests an update, and an
                // update requests a refresh only when requests were collected. The cycle stops
                // once collectRequests returns none.
                requestRefresh(context);
            }
            return flags;
        }
        return UpdateFlags.NONE_FLAGS;
    }

    /**
     * Log update failures
     */
    private static void logUpdateError(Throwable throwable) throws Throwable {
        AppLog.warnWithException(logTag,"Failed to update content", throwable);
    }

    /**
     * Refreshes a piece of content
     *
     * @param context the context
     * @return the flags
     */
    private UpdateFlags refreshContent(Context context) throws Throwable {
        if (context == null) {
            AppLog.warn(logTag, "Null context on content update!");
            return UpdateFlags.NONE_FLAGS;
        }
        UpdateFlags flags = new UpdateFlags();

        // There are queued requests to refresh: release them
        if (RequestManager.hasQueuedRequests()) {
            long start = System.currentTimeMillis();
            // Flags from the drained keys accumulate into the flags returned below.
            if (RequestManager.drainQueuedKeys(context, flags).length > 0) {
                long took = System.currentTimeMillis() - start;
            }
        }
        requestUpdate(context);
        return flags;
    }

    /**
     * Log failures to load
     */
    private static void logLoadError(Throwable throwable) throws Throwable {
        AppLog.warnWithException(logTag,"Failed to load content", throwable);
    }

    /**
     * Merges flags into single
     * @param t the flags
     * @return the merged flags
     */
    private static UpdateFlags mergeFlags(List t) throws Throwable {
        UpdateFlags uh = new UpdateFlags();
        // This is an unchecked cast; a non-UpdateFlags element throws ClassCastException during
        // iteration.
        for (UpdateFlags element : (List<UpdateFlags>)t) {
            uh.add(element);
        }
        return uh;
    }

    private void emitIfValid(@Nullable UpdateFlags flags) {
        // Null and empty flags are never published from here.
        if (flags!=null && !flags.isEmpty()) {
            flagsSubject.onNext(flags);
        }
    }

    /**
     * Requests an update for this context
     *
     * @param context the context
     */
    public void requestUpdate(@NonNull Context context) {
        // The pipeline is built lazily on the first request and rebuilt when the previous
        // subscription is disposed.
        synchronized (this) {
            if (updateSubscription == null || updateSubscription.isDisposed()) {
                updateSubscription = createUpdateSubscription();
            }
        }
        // The application context is pushed, so the pipeline never holds a shorter-lived context
        // passed by the caller.
        contextUpdateSubject.onNext(context.getApplicationContext());
    }

    /**
     * Requests a refresh for this context
     *
     * @param context the context
     */
    public void requestRefresh(@NonNull Context context) {
        synchronized (this) {
            if (refreshSubscription == null || refreshSubscription.isDisposed()) {
                refreshSubscription = createRefreshSubscription();
            }
        }
        contextRefreshSubject.onNext(context.getApplicationContext());
    }

    /**
     * Returns an observer on the flags
     * @return an observable with any flags that has been produced
     */
    public io.reactivex.rxjava3.core.Observable<UpdateFlags> observeFlags(int timeOutMs) {
        // Flags published within each timeOutMs window are combined into one UpdateFlags by
        // mergeFlags.
        return flagsSubject
                .observeOn(AppSchedulers.deferredScheduler())
                .buffer(flagsSubject.debounce(timeOutMs, TimeUnit.MILLISECONDS))
                .map(ContentUpdater::mergeFlags)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Notifies any listener about a flag update
     * @param flags the flags
     */
    public void postFlags(@Nullable UpdateFlags flags) {
        // Non-null flags are always published: empty ones here, non-empty ones through
        // emitIfValid.
        if (flags !=null && flags.isEmpty()) {
            flagsSubject.onNext(flags);
        }
        emitIfValid(flags);
    }


}
