package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.config.KustomConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.cache.ContentCache;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.utils.StringUtils;

import java.io.IOException;

/**
 * Loads one piece of content for a cache key. It tries the primary source, then the fallback
 * source, and keeps the result in ContentCache. RequestType is the concrete subclass, so generic
 * code can refer to its own type.
 */
@SuppressWarnings({"unchecked", "unused"})
public abstract class ContentRequest<OutputType, CacheType extends CacheEntry<OutputType>, RequestType extends ContentRequest<OutputType, CacheType, ?>> {
    private static final String TAG = AppLog.getTag(ContentRequest.class);
    private final RequestManager queue;
    private final String cacheKey;
    private final UpdateFlags options;
    private final LoadStrategy loadStrategy;
    private final int freshSeconds;
    private final int maxAgeSeconds;
    private final ContentSource source;
    private final ContentSource fallbackSource;
    private final RequestCallback callback;
    private final boolean noRefresh;
    private final boolean noCache;
    private final int expiryMillis;
    // 0 means no load has returned an entry yet. needsRefresh never expires a local source by time
    // before the first successful load.
    private long lastLoadTime = 0;


    protected ContentRequest(@NonNull Context context, Builder<?, OutputType, RequestType> builder) {
        cacheKey = Builder.getKey(builder);
        queue = Builder.getQueue(builder);
        options = Builder.getOptions(builder);
        noCache = Builder.isNoCache(builder);
        noRefresh = Builder.isNoRefresh(builder);
        callback = Builder.getCallback(builder);
        expiryMillis = Builder.getExpiryMillis(builder);
        // A max age of 0 or less on the builder means "use the default", which is taken from
        // config and expressed in seconds.
        maxAgeSeconds = Builder.getMaxAgeSeconds(builder) > 0 ? Builder.getMaxAgeSeconds(builder) : getDefaultMaxAge(context);
        // With no explicit value, a preview KContext uses maxAgeSeconds as the fresh window.
        // Anything else uses the default fresh value.
        freshSeconds = Builder.getFreshSeconds(builder) > 0
                ? Builder.getFreshSeconds(builder)
                : (builder.kContext != null) && builder.kContext.isPreviewMode() ? maxAgeSeconds : getDefaultFresh(context);

        loadStrategy = Builder.getLoadStrategy(builder) != null ?
                Builder.getLoadStrategy(builder) :
                LoadStrategy.getDefault(KustomApp.getEnvType(), builder.kContext);

        ContentSource primarySource = ContentSource.create(Builder.getPrimarySource(builder), builder.kContext);
        ContentSource fallbackSource = ContentSource.create(Builder.getFallbackSource(builder), builder.kContext);

        // If only a fallback string was given, it is promoted to primary and the fallback is
        // cleared. This way the same source is never tried twice in loadWithStrategy.
        if (primarySource == null) {
            primarySource = fallbackSource;
            fallbackSource = null;
        }
        // If neither string produced a source, the subclass supplies one. source is therefore
        // non-null as long as createSource keeps its @NonNull contract.
        this.source = primarySource != null ? primarySource : createSource(builder.kContext);
        this.fallbackSource = fallbackSource;


        // A missing KContext is only logged. Preview detection and the environment's default load
        // strategy then receive null.
        if (builder.kContext == null) {
            AppLog.warn(TAG, "Content source with no KContext: " + this);
        }
    }

    // Returns null both when nothing is cached and when another entry type sits under the same
    // key. A wrong-typed entry is logged but left in the cache.
    @Nullable
    private CacheType getCachedEntry(@NonNull Context context) {
        CacheEntry<OutputType> entry = ContentCache.getInstance(context).getEntry(getCacheKey());
        if (getCacheClass().isInstance(entry)) {
            return getCacheClass().cast(entry);
        } else if (entry != null) {
            AppLog.warn(TAG, "Found invalid cache entry for key: " + getCacheKey());
        }
        return null;
    }

    /**
     * Get the request fallback source
     */
    @Nullable
    private ContentSource getFallbackSource() {
        return fallbackSource;
    }

    /**
     * If true, this request will not refresh from the source after the initial cache has been built
     */
    private boolean isNoRefresh() {
        return this.noRefresh;
    }

    /**
     * Create the cache entry object, based on the source and output object.
     */
    @NonNull
    protected abstract CacheType createCacheEntry(@NonNull ContentSource source, @Nullable OutputType output);

    /**
     * Returns if this content has expired and has not been refreshed for too long
     */
    public final boolean needsRefresh() {
        // Network sources always report that they need a refresh. Other sources do so only after a
        // successful load, once expiryMillis has passed. With the builder default of 86400000 ms,
        // that is 24 hours.
        return source.requiresNetwork() || (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime > expiryMillis);
    }

    /**
     * Loads the output from the source, or cache if one has been created.
     * <p>
     * Returns null if the source fails to load.
     */
    @Nullable
    public final OutputType loadOutput(@NonNull Context context) {
        CacheEntry<OutputType> entry = load(context);
        return entry != null ? entry.getData() : null;
    }

    /**
     * Loads the content entry from the source, or cache if one has been created.
     * <p>
     * Returns null if the source fails to load.
     */
    @Nullable
    public final CacheType load(@NonNull Context context) {
        // force is false, so the cache state and the strategy decide whether the source is read at
        // all.
        CacheType entry = loadWithStrategy(context, loadStrategy, false);

        // An entry can carry an error and still be returned, for example fallback data or previous
        // data. The callback is told about the error either way.
        if (callback != null && entry != null && entry.getError() != null) {
            callback.onError(entry.getError());
        }

        if (entry != null) {
            lastLoadTime = System.currentTimeMillis();
        }
        return entry;
    }

    @Override
    public boolean equals(Object o) {
        // Requests are equal by cache key alone, so two requests with the same key are
        // interchangeable in hash-based collections. This must stay consistent with hashCode.
        return o instanceof ContentRequest && ((ContentRequest) o).getCacheKey().equals(getCacheKey());
    }

    /**
     * Gets the cache entry class
     */
    @NonNull
    protected abstract Class<CacheType> getCacheClass();

    /**
     * Get the primary source for this request
     */
    @NonNull
    protected final ContentSource getSource() {
        return source;
    }

    /**
     * Loads the resource from the content source
     *
     * @param context Context to be used for loading
     * @param source  Source from which to load from
     */
    @NonNull
    protected abstract CacheType loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception;

    @Override
    public int hashCode() {
        return cacheKey.hashCode();
    }

    /**
     * Default max age of any content created or modified in seconds
     * if no max age is set
     */
    protected int getDefaultMaxAge(@NonNull Context context) {
        // Config values are in milliseconds; requests work in seconds.
        return (int) (KustomConfig.Companion.get(context).getContentMaxAgeMillis() / 1000);
    }

    /**
     * Default number of seconds a remote source to be checked again for
     * changes if no max age is set
     */
    protected int getDefaultFresh(@NonNull Context context) {
        return (int) (KustomConfig.Companion.get(context).getContentRefreshMillis() / 1000);
    }

    /**
     * Gets the load strategy to be used by this request
     */
    @NonNull
    protected final LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    /**
     * Gets the output class of the resource
     */
    @NonNull
    protected abstract Class<OutputType> getOutputClass();

    /**
     * Create and return a content source for the given context
     *
     * @param kContext kContext
     */
    @NonNull
    protected abstract ContentSourceProvider createSource(@Nullable KContext kContext);

    /**
     * Get the cache key associated to this request
     */
    public final String getCacheKey() {
        return cacheKey;
    }

    /**
     * Get the name of the source from which this request loads
     */
    public final String getSourceName() {
        return source.getIdentifier();
    }

    /**
     * Get a reference to the options flags bounded to this content request
     */
    @NonNull
    public final UpdateFlags getOptions() {
        return options;
    }

    /**
     * Returns if the cache needs updating
     */
    @CallSuper
    protected boolean isCacheStale(@NonNull Context context, @Nullable CacheType entry) {
        // A null entry always counts as stale. Overrides must call super and can only add further
        // reasons to reload.
        return (entry == null || entry.isOutdated(context, source));
    }

    /**
     * Check if the cache needs reloading
     */
    protected boolean shouldReload(@NonNull Context context) {

        // The checks are ordered. noRefresh overrides everything, and a source that is unavailable
        // or too old reloads only if it is still valid.
        if (isNoRefresh()) {
            return false;
        }

        if (!source.isAvailable(context)) {
            return source.isValid(context);
        }

        long srcSize = source.getSize(context);
        long age = (System.currentTimeMillis() - srcSize) / 1000;
        if (age > maxAgeSeconds) {
            return source.isValid(context);
        }

        // A local source inside the fresh window is never reloaded. A remote source that reports
        // itself stale always is.
        if (source.isLocal() && freshSeconds > 0 && age <= freshSeconds) {
            return false;
        }

        if (!source.isLocal() && source.isStale()) {
            return true;
        }

        return source.exists(context) && source.isValid(context);
    }

    /**
     * Returns true if the request can generate a result, either
     * from cache or from the ContentProvider
     */
    public final boolean isAvailable(@NonNull Context context) {
        // Without a cached entry, only NEVER_QUEUE requests can produce a result inline. Queued
        // strategies would merely enqueue, so they report false even when the source is available.
        return getCachedEntry(context) != null || (loadStrategy == LoadStrategy.NEVER_QUEUE && getSource().isAvailable(context));
    }

    /**
     * Loads the resource from the content source following the provided policy
     *
     * @param context      Context to be used for loading
     * @param loadStrategy Load strategy to be used
     */
    @Nullable
    protected final CacheType loadWithStrategy(@NonNull Context context, LoadStrategy loadStrategy, boolean force) {
        // Returns the cached entry, or a newly loaded one. The result may be null or stale when
        // loading is deferred to the queue.
        CacheType cacheEntry = getCachedEntry(context);
        CacheType newEntry = null;

        boolean cacheStale = force || isCacheStale(context, cacheEntry);
        // Inline loading happens only when the strategy argument is NEVER_QUEUE and the cache is
        // stale or caching is off. With noCache, that means every call reloads. Otherwise the
        // existing entry is returned. The queue check uses the request's own strategy, not the
        // argument.
        if ((!cacheStale && !noCache) || loadStrategy != LoadStrategy.NEVER_QUEUE) {
            if (cacheStale && this.loadStrategy == LoadStrategy.ALWAYS_QUEUE) {
                queue.enqueueRequest(this);
            }
        } else {
            Exception error = null;

            // For no cache, we -always- load from source without caching it
            if (getSource().isAvailable(context)) {
                try {
                    newEntry = loadFromSource(context, source);
                } catch (Exception | LinkageError ex) {
                    // A decoder whose native library does not load fails this request only
                    AppLog.warnWithException(TAG, "Source available but invalid: " + this, ex);
                    // If the fallback also throws, its exception replaces this one.
                    error = ex instanceof Exception ? (Exception) ex : new IOException(ex);
                }
            }

            // Else, we use the fallback.
            if (newEntry == null && getFallbackSource() != null && getFallbackSource().isAvailable(context)) {
                try {
                    newEntry = loadFromSource(context, fallbackSource);
                } catch (Exception | LinkageError ex) {
                    AppLog.warnWithException(TAG, "Fallback available but invalid: " + getFallbackSource(), ex);
                    error = ex instanceof Exception ? (Exception) ex : new IOException(ex);
                }
            }

            if (newEntry != null) {
                // A fallback result keeps the primary's error, so callers get data and still see
                // the failure. When the primary succeeds, the error is null.
                newEntry.setError(error);

                // With noCache, only a data-less entry with the error is stored under the key. The
                // loaded entry is still returned to the caller.
                if (noCache) {
                    CacheType nonCacheable = createCacheEntry(getSource(), null);
                    nonCacheable.setError(error);
                    ContentCache.getInstance(context).putEntry(getCacheKey(), nonCacheable);
                } else {
                    ContentCache.getInstance(context).putEntry(getCacheKey(), newEntry);
                }
                cacheEntry = newEntry;
            } else if (getSource().isAvailable(context)) {
                AppLog.warn(TAG, "Source failed, marking as invalid: " + this);
                newEntry = createCacheEntry(getSource(), cacheEntry != null ? cacheEntry.getData() : null);
                newEntry.setError(error);
                ContentCache.getInstance(context).putEntry(getCacheKey(), newEntry);
                cacheEntry = newEntry;
            }
        }
        return cacheEntry;
    }

    @Override
    public String toString() {
        // Debug identity used in the log messages above.
        return getSource().getIdentifier() +
                "?output=" + getOutputClass().getSimpleName() + "&" +
                "request=" + getCacheKey() + "&" +
                "strategy=" + loadStrategy + "&" +
                "nocache=" + noCache;
    }

    /**
     * Gets the cache creation time, or 0 if no cache is available for this request
     */
    public final long getCacheTime(@NonNull Context context) {
        CacheType entry = getCachedEntry(context);
        return entry != null ? entry.getCreationTime() : 0;
    }

    /**
     * Returns true if the cache has been created after the last load, or if the cache is stale
     */
    public final boolean isSourceNewer(@NonNull Context context) {
        CacheEntry<OutputType> entry = getCachedEntry(context);
        // True when some other path wrote the cache after this request last loaded, or when the
        // cache is stale. Before the first load, lastLoadTime is 0, so any entry with a positive
        // creation time counts as newer.
        return (entry != null && entry.getCreationTime() > lastLoadTime) || isCacheStale(context, (CacheType) entry);
    }

    /**
     * Check if the cache needs updating
     */
    public final boolean isStale(@NonNull Context context) {
        CacheEntry<OutputType> entry = getCachedEntry(context);
        return isCacheStale(context, (CacheType) entry);
    }


    // Defaults: 0 for fresh and max age means "use the default", a null strategy means the
    // environment default, and expiry is 24 hours.
    public static abstract class Builder<B extends Builder<B, OutputType, RequestType>, OutputType, RequestType extends ContentRequest<OutputType, ?, ?>> {
        private final UpdateFlags options = new UpdateFlags();
        protected KContext kContext = null;
        private String primarySource;
        private String fallbackSource;
        private LoadStrategy loadStrategy = null;
        private int freshSeconds = 0;
        private int maxAgeSeconds = 0;
        private boolean noCache = false;
        private boolean noRefresh = false;
        private int expiryMillis = 86400000;
        private RequestCallback callback = null;
        private final RequestManager queue;
        private final String key;

        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            this.queue = queue;
            this.key = key;
        }

        /**
         * These static accessors let request constructors read private builder fields through the
         * raw Builder type.
         */
        static String getFallbackSource(Builder builder) {
            return builder.fallbackSource;
        }

        static RequestManager getQueue(Builder builder) {
            return builder.queue;
        }

        static String getPrimarySource(Builder builder) {
            return builder.primarySource;
        }

        static boolean isNoRefresh(Builder builder) {
            return builder.noRefresh;
        }

        static boolean isNoCache(Builder builder) {
            return builder.noCache;
        }

        static int getExpiryMillis(Builder builder) {
            return builder.expiryMillis;
        }

        static LoadStrategy getLoadStrategy(Builder builder) {
            return builder.loadStrategy;
        }

        static int getMaxAgeSeconds(Builder builder) {
            return builder.maxAgeSeconds;
        }

        static int getFreshSeconds(Builder builder) {
            return builder.freshSeconds;
        }

        static RequestCallback getCallback(Builder builder) {
            return builder.callback;
        }

        static String getKey(Builder builder) {
            return builder.key;
        }

        static UpdateFlags getOptions(Builder builder) {
            return builder.options;
        }

        /**
         * Create the request and attach it to the request queue
         */
        public final RequestType build(@NonNull Context context) {
            // The request is registered with the queue before any enqueue. A stale ALWAYS_QUEUE
            // request is queued at build time instead of waiting for the first load().
            RequestType request = createRequest(context);
            queue.putRequest(request);
            if (request.getLoadStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                if (request.isStale(context)) {
                    queue.enqueueRequest(request);
                }
            }
            return request;
        }

        protected abstract RequestType createRequest(@NonNull Context context);

        /**
         * Return a self-reference to the builder instance
         */
        protected final B self() {
            // The unchecked cast holds only if each subclass passes its own type as B.
            return (B) this;
        }

        /**
         * If set to true, then this {@link ContentRequest} will never refresh from source
         * after the first call to load()
         *
         * @param noRefresh True to avoid refreshing
         */
        public B setNoRefresh(boolean noRefresh) {
            this.noRefresh = noRefresh;
            return self();
        }

        /**
         * If set to true, then this {@link ContentRequest} will never cache the result
         *
         * @param noCache True to avoid caching
         */
        public B setNoCache(boolean noCache) {
            this.noCache = noCache;
            return self();
        }

        /**
         * Set the time that should elapse before updating the cached object, since last load
         */
        public B setExpiryMillis(int expiryMillis) {
            // Read by needsRefresh. Because the value is an int, the longest expiry is about 24.8
            // days.
            this.expiryMillis = expiryMillis;
            return self();
        }

        /**
         * Set the fallback source for this request. Its content will be used if the
         * primary source is missing or fails to load.
         *
         * @param fallbackSource ContentSource string
         */
        public B setFallbackSource(@Nullable String fallbackSource) {
            this.fallbackSource = StringUtils.emptyToNull(fallbackSource);
            return self();
        }

        /**
         * Sets the kContext onto this request. We need a reference to the
         * kContext for source that depends on a specific instance of a module
         */
        public B setKContext(KContext kContext) {
            this.kContext = kContext;
            return self();
        }

        /**
         * Set the load strategy to use when loading content.
         */
        public B setLoadStrategy(LoadStrategy loadStrategy) {
            this.loadStrategy = loadStrategy;
            return self();
        }

        /**
         * Set the maximum number of seconds that can elapse before the cache will be
         * regenerated, no matter what.
         */
        public B setMaxAgeSeconds(int maxAgeSeconds) {
            // A value of 0 or less falls back to the request's default max age.
            this.maxAgeSeconds = maxAgeSeconds;
            return self();
        }

        /**
         * Set the maximum number of seconds that can elapse before the cached version will
         * be validated against the source, or just refreshed.
         */
        public B setFreshSeconds(int freshSeconds) {
            // A value of 0 or less falls back to the default. A preview KContext uses the max age
            // instead.
            this.freshSeconds = freshSeconds;
            return self();
        }

        /**
         * Add a callback to the request
         */
        public B setCallback(RequestCallback callback) {
            this.callback = callback;
            return self();
        }

        /**
         * Sets the primary source for this content.
         *
         * @param primarySource ContentSource string
         */
        public B setPrimarySource(@Nullable String primarySource) {
            this.primarySource = StringUtils.emptyToNull(primarySource);
            return self();
        }

        /**
         * Copy all the flags from the given flags object
         */
        public B mergeOptions(UpdateFlags options) {
            // The request keeps this same UpdateFlags instance, so merged flags are what
            // getOptions returns.
            this.options.add(options);
            return self();
        }
    }
}
