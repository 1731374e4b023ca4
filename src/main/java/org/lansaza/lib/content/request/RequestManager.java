/*
 * Process-wide registry of content requests keyed by cache key, plus a queue of requests waiting
 * to be loaded. Factory methods return type-specific builders whose keys get a type suffix, so one
 * base key yields separate requests per type; putRequest registers a request and enqueueRequest
 * queues it. collectRequests groups registered requests by source, loads each source once with
 * network allowed, queues ALWAYS_QUEUE requests and returns those whose source loaded.
 * drainQueuedKeys then loads stale queued requests and reports their keys. A gathering flag makes
 * hasReadyRequests answer false while a collection runs.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.annotation.AnyThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.LoadOptions;
import org.lansaza.lib.extensions.ContextExtensions;

public class RequestManager {
    private static final String logTag = AppLog.getTag(RequestManager.class);
    /**
     * Created eagerly when the class loads; every static method acts on this instance.
     */
    private static final RequestManager instance = new RequestManager();

    /**
     * Holds one request per cache key, and registering another under the same key replaces it.
     */
    private final ConcurrentHashMap<String, ContentRequest> requestsByKey;
    private final ConcurrentLinkedQueue<ContentRequest> pendingQueue;
    private final AtomicBoolean gathering;
    /**
     * Set to the current time on each ready check and reset to 0 whenever a request is registered.
     */
    private final AtomicLong lastQueryTime;

    // Singleton
    private RequestManager() {
        requestsByKey = new ConcurrentHashMap<>();
        pendingQueue = new ConcurrentLinkedQueue<>();
        gathering = new AtomicBoolean(false);
        lastQueryTime = new AtomicLong(0);
    }

    @NonNull
    private synchronized ContentRequest[] gatherRequests(@NonNull Context context, @Nullable UpdateFlags refreshFlags) {
        ArrayList<ContentRequest> refreshRequests = new ArrayList<>();

        // Cleared in finally, so an exception from a source still lets later ready checks proceed.
        gathering.set(true);
        try {
            HashMap<ContentSource, List<ContentRequest>> groupedBySourceList = groupBySource(context, refreshFlags);
            for (ContentSource sourceToDownload : groupedBySourceList.keySet()) {
                // Load each source once for all the requests sharing it
                try {
                    // When the load result is null, none of that source's requests are queued or
                    // returned. An IOException is logged, and the loop moves on to the next
                    // source.
                    if (sourceToDownload.loadWith(context, new LoadOptions.Builder()
                            .setKContext(ContextExtensions.getKContext(context))
                            .setAllowNetwork(true)
                            .build()) != null) {
                        List<ContentRequest> requests = groupedBySourceList.get(sourceToDownload);
                        if (requests != null) {
                            for (ContentRequest request : requests) {
                                // ALWAYS_QUEUE requests are both queued for drainQueuedKeys and
                                // returned.
                                if (request.getLoadStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                                    enqueueRequest(request);
                                }
                                refreshRequests.add(request);
                            }
                        }
                    }
                } catch (IOException e) {
                    AppLog.warnWithException(logTag, "Unable to download source", e);
                }
            }
        } finally {
            gathering.set(false);
        }

        return refreshRequests.toArray(new ContentRequest[0]);
    }

    @NonNull
    private HashMap<ContentSource, List<ContentRequest>> groupBySource(@NonNull Context context, @Nullable UpdateFlags refreshFlags) {
        HashMap<ContentSource, List<ContentRequest>> groupedBySourceList = new HashMap<>();
        HashMap<String, ContentRequest> deleteKeys = new HashMap<>();
        for (ContentRequest request : requestsByKey.values()) {
            // Requests whose content is gone are set aside for removal and never grouped.
            if (request.needsRefresh()) {
                deleteKeys.put(request.getCacheKey(), request);
                continue;
            }

            // A request is grouped when its options match the refresh flags or when it reports
            // that it should reload.
            if (!request.getOptions().matches(refreshFlags) && !request.shouldReload(context)) {
                continue;
            }
            ContentSource source = request.getSource();
            if (!groupedBySourceList.containsKey(source)) {
                // prepare runs once per distinct source, when that source is first seen; grouping
                // relies on ContentSource equality and hash codes.
                source.prepare();
                groupedBySourceList.put(source, new ArrayList<>());
            }
            List<ContentRequest> list = groupedBySourceList.get(source);
            if (list != null) {
                list.add(request);
            }
        }
        for (String key : deleteKeys.keySet()) {
            AppLog.info(logTag, "Removing content from queue, not available anymore: " + key);
            // Requests with one key are equal, so the stale one is told apart by identity
            ContentRequest stale = deleteKeys.get(key);
            // Returning null removes the mapping, so a request registered under the same key
            // during the scan is kept.
            requestsByKey.computeIfPresent(key, (k, current) -> current == stale ? null : current);
        }
        return groupedBySourceList;
    }

    private boolean checkReadyRequests(@NonNull Context context) {
        // While a collection runs, nothing is reported ready.
        if (gathering.get()) {
            return false;
        }
        lastQueryTime.set(System.currentTimeMillis());

        for (ContentRequest request : requestsByKey.values()) {
            // Stops at the first registered request that should reload.
            if (request.shouldReload(context)) {
                return true;
            }
        }
        return false;
    }

    @AnyThread
    public static boolean hasQueuedRequests() {
        // Callable from any thread; true while at least one request waits in the queue.
        return instance.pendingQueue.size() > 0;
    }

    @WorkerThread
    public static boolean hasReadyRequests(@NonNull Context context) {
        return instance.checkReadyRequests(context);
    }

    private ContentRequest pollQueued() {
        // Locked on the queue so that a poll cannot interleave with enqueueRequest's
        // remove-then-add.
        synchronized (pendingQueue) {
            return pendingQueue.poll();
        }
    }

    @NonNull
    private String[] pollKeys(@NonNull Context context, @Nullable UpdateFlags flags) {
        ArrayList<String> keys = new ArrayList<>();
        ContentRequest next = pollQueued();
        // Runs until the queue is empty, so requests queued during the drain are processed in the
        // same call.
        while (next != null) {
            // Only stale requests whose load returns non-null contribute their key, and their
            // options to the flags; one that is not stale is dropped and the rest still run.
            if (next.isStale(context) && next.loadWithStrategy(context, LoadStrategy.NEVER_QUEUE, false) != null) {
                keys.add(next.getCacheKey());
                if (flags != null) {
                    flags.add(next.getOptions());
                }
            }
            next = pollQueued();
        }
        return keys.toArray(new String[0]);
    }

    @WorkerThread
    @NonNull
    public static String[] drainQueuedKeys(@NonNull Context context, @Nullable UpdateFlags flags) {
        return instance.pollKeys(context, flags);
    }

    @WorkerThread
    @NonNull
    public static ContentRequest[] collectRequests(@NonNull Context context, @Nullable UpdateFlags refreshFlags) {
        return instance.gatherRequests(context, refreshFlags);
    }

    @NonNull
    public static FeedRequest.Builder newRssRequest(@NonNull String cacheKey) {
        // For example, the base key weather becomes weather/type:rss.
        return new FeedRequest.Builder(instance, cacheKey + "/type:rss");
    }

    @NonNull
    public static LinkRequest.Builder newUrlRequest(@NonNull String cacheKey) {
        return new LinkRequest.Builder(instance, cacheKey + "/type:url");
    }

    @NonNull
    public static BitmapRequest.ImageRequestBuilder newBitmapRequest(@NonNull String cacheKey) {
        return new BitmapRequest.ImageRequestBuilder(instance, cacheKey + "/type:bitmap");
    }

    @NonNull
    public static XPathRequest.Builder newXpathRequest(@NonNull String cacheKey) {
        return new XPathRequest.Builder(instance, cacheKey + "/type:xpath");
    }

    @NonNull
    public static JsonRequest.Builder newJsonRequest(@NonNull String cacheKey) {
        return new JsonRequest.Builder(instance, cacheKey + "/type:json");
    }

    @NonNull
    public static GifDrawableRequest.Builder newGifDrawableRequest(@NonNull String cacheKey) {
        return new GifDrawableRequest.Builder(instance, cacheKey + "/type:gifdraw");
    }

    @NonNull
    public static GifMetaDataRequest.Builder newGifMetaRequest(@NonNull String cacheKey) {
        return new GifMetaDataRequest.Builder(instance, cacheKey + "/type:gifmeta");
    }

    @NonNull
    public static GifTextureRequest.Builder newGifTextureRequest(@NonNull String cacheKey) {
        return new GifTextureRequest.Builder(instance, cacheKey + "/type:giftex");
    }

    @NonNull
    public static HtmlRequest.Builder newTextRequest(@NonNull String cacheKey) {
        // Text requests use the HtmlRequest builder with the /type:text suffix, and regexp
        // requests below use TextRequest.
        return new HtmlRequest.Builder(instance, cacheKey + "/type:text");
    }

    @NonNull
    public static TextRequest.Builder newRegexpRequest(@NonNull String cacheKey) {
        return new TextRequest.Builder(instance, cacheKey + "/type:regexp");
    }

    @NonNull
    public static PaletteRequest.Builder newPaletteRequest(@NonNull String cacheKey) {
        return new PaletteRequest.Builder(instance, cacheKey + "/type:palette");
    }

    void putRequest(ContentRequest request) {
        requestsByKey.put(request.getCacheKey(), request);
        lastQueryTime.set(0);
    }

    void enqueueRequest(ContentRequest request) {
        synchronized (pendingQueue) {
            // contains and remove go by equality, so a request equal to a queued one replaces the
            // older instance and moves to the tail. The queue never holds two equal requests added
            // through this method.
            if (pendingQueue.contains(request)) {
                pendingQueue.remove(request);
            }
            pendingQueue.add(request);
        }
    }

}
