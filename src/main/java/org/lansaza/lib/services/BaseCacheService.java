package org.lansaza.lib.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.AppSchedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.utils.ScreenUtils;
import org.lansaza.lib.utils.DiagnosticsReporter;

/**
 * Abstract Class representing a Service with supports for cache storage.
 * <p/>
 * When extending this class, ensure to provide implementations of {@link #loadCache(BaseCacheService.CacheReader)}
 * and {@link #saveCache(BaseCacheService.CacheWriter, Set)}. Those provide the default cache read/write implementations.
 */
public abstract class BaseCacheService extends Service {

    /**
     * Marker meaning write everything; flushDirtyCache turns it into an empty set, which saveCache
     * reads as all items.
     */
    private static final String CACHE_WRITE_ALL = "all";

    /**
     * 15 minutes, 900,000 ms. Checked only when a screen or configuration broadcast arrives, so it
     * is a minimum gap rather than a timer.
     */
    private static final long MAX_CACHE_WAIT = DateUtils.MINUTE_IN_MILLIS * 15;

    /**
     * 60,000 ms window for cache writes triggered by markCacheDirty.
     */
    private static final long CACHE_WRITE_THROTTLE = DateUtils.MINUTE_IN_MILLIS;

    private static final String TAG = AppLog.getTag(BaseCacheService.class);

    private static final String DATA_FOLDER = "services";

    private final Subject<String> mCacheWriteSubject = PublishSubject.<String>create().toSerialized();

    private Disposable mCacheWriteObserver = null;

    private final CacheWriter mCacheWriter = new CacheWriter();

    private final CacheReader mCacheReader = new CacheReader();

    private final HashSet<String> mCacheDirtyList = new HashSet<>();

    /**
     * A no-argument Handler binds to the Looper of the thread constructing the service, so
     * broadcasts run on that thread.
     */
    private final Handler mBroadcastHandler = new Handler();

    private final UpdateFlags mBroadcastFlags = new UpdateFlags();

    private final Runnable mBroadcastRunnable = () -> sendBroadcasts();

    /**
     * Set on the thread running loadCache and read by whichever thread flushes, hence atomic.
     */
    private final AtomicBoolean mCacheReadComplete = new AtomicBoolean(false);

    private final ScreenReceiver mScreenReceiver = new ScreenReceiver();

    private Gson mGson;

    /**
     * Creates the Gson object used for cache reading and writing. Override {@link #configureGson(GsonBuilder)}
     * for custom configuration.
     */
    protected synchronized Gson getGson() {
        // Built once per service; configureGson runs only on first use.
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .serializeSpecialFloatingPointValues()
                    .setPrettyPrinting();
            configureGson(builder);
            mGson = builder.create();
        }
        return mGson;
    }

    /**
     * Write cache items. An empty set of dirty items means all items have to be written.
     *
     * @param cache      the cache writer
     * @param dirtyItems set of keys for the dirty items
     */
    @WorkerThread
    protected abstract void saveCache(CacheWriter cache, @NonNull Set<String> dirtyItems);

    /**
     * Loads all items from the cache using the passed cache reader interface
     */
    protected abstract void loadCache(CacheReader cache);

    @Override
    public void onCreate() {
        AppLog.info(TAG, "OnCreate: " + getClass().getSimpleName() + " [" + this + "] ");
        super.onCreate();
        // The cache loads off the calling thread; writes are refused until it finishes.
        Observable.fromCallable(this::loadCacheAsync)
                .subscribeOn(AppSchedulers.overflowScheduler())
                .subscribe();
        ScreenReceiver.startReceiver(mScreenReceiver);
    }

    private Boolean loadCacheAsync() throws Exception {
        loadCache(mCacheReader);
        mCacheReadComplete.set(true);
        return true;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onDestroy() {
        AppLog.info(TAG, "OnDestroy: " + getClass().getSimpleName() + " [" + this + "] ");
        // Pending throttled writes are dropped here; the full flush below covers them.
        if (mCacheWriteObserver != null && !mCacheWriteObserver.isDisposed()) {
            mCacheWriteObserver.dispose();
        }
        // Forces every item to be written on this thread before the service ends.
        mCacheDirtyList.add(CACHE_WRITE_ALL);
        flushDirtyCache();
        ScreenReceiver.stopReceiver(mScreenReceiver);
        super.onDestroy();
    }

    /**
     * Configures the Gson object instance
     *
     * @param builder Gson builder, default implementation: {@code builder.setPrettyPrinting()}
     */
    protected void configureGson(GsonBuilder builder) {
        builder.setPrettyPrinting();
    }

    /**
     * Schedule a system broadcast of the provided flag using scheduling default.
     *
     * @see #scheduleBroadcast(UpdateFlags, long)
     */
    protected final void sendBroadcastFlag(UpdateFlags flag) {
        scheduleBroadcast(flag, 200);
    }

    /**
     * Schedule a system broadcast of the provided flag.
     *
     * @param delay scheduling delay
     */
    protected final void scheduleBroadcast(UpdateFlags flag, long delay) {
        // Removing and reposting restarts the delay: calls closer together than the delay collapse
        // into one broadcast carrying every flag added, but a steady stream keeps postponing it.
        mBroadcastHandler.removeCallbacks(mBroadcastRunnable);
        mBroadcastFlags.add(flag);
        mBroadcastHandler.postDelayed(mBroadcastRunnable, delay);
    }

    private void sendBroadcasts() {
        KustomApp.sendRefreshBroadcast(this, TAG, mBroadcastFlags);
        // Cleared after sending so the next broadcast carries only flags added since.
        mBroadcastFlags.clear();
    }

    /**
     * Marks a cache item as dirty. Dirty items are written after a fixed throttle interval.
     * An empty key marks all items as dirty.
     */
    protected final void markCacheDirty(@Nullable String cacheKey) {
        // Subscribed on first use and re-created once disposed, as after an error or onDestroy.
        if (mCacheWriteObserver == null || mCacheWriteObserver.isDisposed()) {
            mCacheWriteObserver = mCacheWriteSubject
                    .observeOn(AppSchedulers.overflowScheduler())
                    .throttleLatest(CACHE_WRITE_THROTTLE, TimeUnit.MILLISECONDS)
                    .subscribe(this::onCacheWriteTick, this::onCacheWriteError);
        }
        if (StringUtils.isEmpty(cacheKey)) {
            cacheKey = CACHE_WRITE_ALL;
        }
        // The key must be in the dirty set before onNext so the write it triggers includes it.
        synchronized (mCacheDirtyList) {
            mCacheDirtyList.add(cacheKey);
        }

        // onCacheWriteTick ignores the emitted key; the dirty set alone decides what is written.
        mCacheWriteSubject.onNext(cacheKey);
    }

    private void onCacheWriteTick(String key) throws Throwable {
        flushDirtyCache();
    }

    private void onCacheWriteError(Throwable throwable) throws Throwable {
        DiagnosticsReporter.INSTANCE.reportException(this, throwable);
    }

    @WorkerThread
    private synchronized HashSet<String> flushDirtyCache() {
        // Writing before the load would save default objects over the stored ones. The dirty set
        // is left intact, so those items stay pending.
        if (!mCacheReadComplete.get()) {
            AppLog.warn(TAG, "Cache read not performed yet, will not write");
            return new HashSet<>();
        }
        HashSet<String> dirtyItems;
        synchronized (mCacheDirtyList) {
            dirtyItems = new HashSet<>(mCacheDirtyList);
            mCacheDirtyList.clear();
            // A pending full write overrides single keys; the empty set is passed on as all items.
            if (dirtyItems.contains(CACHE_WRITE_ALL)) {
                dirtyItems.clear();
            }
        }
        AppLog.infoFormatted(TAG, "CacheWrite: %s", dirtyItems.size() == 0 ? "[ALL]" : dirtyItems);
        saveCache(mCacheWriter, dirtyItems);
        return dirtyItems;
    }

    private File buildCacheFile(String name) {
        // Key "music" maps to music.json inside this folder.
        File dataFolder = this.getDir(DATA_FOLDER, Context.MODE_PRIVATE);
        if (!dataFolder.exists()) {
            dataFolder.mkdir();
        }
        String fileName = String.format("%s.json", name);
        return new File(dataFolder, fileName);
    }

    /**
     * Interface to abstract cache writing. Items are saved in as JSON objects named after the cache key.
     */
    protected class CacheWriter {

        private CacheWriter() {
        }

        protected synchronized void write(String key, Object object) {
            File outFile = buildCacheFile(key);
            // A null object writes nothing and leaves any earlier file in place; write failures
            // are only logged.
            if (object != null) {
                String data;
                try {
                    data = getGson().toJson(object);
                    org.apache.commons.io.FileUtils.writeStringToFile(outFile, data, Charset.defaultCharset(), false);
                } catch (Exception e) {
                    AppLog.warnWithException(TAG, "Unable to write cache object", e);
                }
            }
        }

    }

    /**
     * Interface to abstract cache reading. For each object key a JSON file named with the key is read and converted to
     * the object type provided with the read call. If no object could be read, a new instance is returned.
     */
    protected class CacheReader {

        private CacheReader() {
        }

        @NonNull
        protected synchronized  <T> T read(String key, Class<T> clazz) {
            File inFile = buildCacheFile(key);
            T object = null;
            if (inFile.exists() && inFile.canRead()) {
                try {
                    String data = org.apache.commons.io.FileUtils.readFileToString(inFile, Charset.defaultCharset());
                    object = getGson().fromJson(data, clazz);
                    if (object != null) {
                        AppLog.infoFormatted(TAG, "Loaded '%s' cache: %s",
                                key, object);
                    }
                } catch (JsonParseException e) {
                    AppLog.warn(TAG, "Invalid cache data: " + e.getMessage());
                } catch (Exception e) {
                    AppLog.warnWithException(TAG, "Unable to read service cache: " + inFile, e);
                }
            }
            // Missing, unreadable or malformed files, and JSON that parses to null, all fall back
            // to a new instance, which needs an accessible no-argument constructor.
            if (object == null) {
                try {
                    object = clazz.newInstance();
                } catch (Exception e) {
                    AppLog.errorWithException(TAG, "Unable to create a new cache object", e);
                }
            }
            return object;
        }
    }

    /**
     * Inner class receiving screen and config change broadcasts. Forces a full cache write when the
     * last one is older than {@link #MAX_CACHE_WAIT}.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        private long mLastCacheWrite = 0;

        static void startReceiver(ScreenReceiver screenReceiver) {
            screenReceiver.register();
        }

        static void stopReceiver(ScreenReceiver screenReceiver) {
            screenReceiver.unregister();
        }

        private void register() {
            // Starting the clock at registration puts the first forced write at least 15 minutes
            // after onCreate.
            mLastCacheWrite = System.currentTimeMillis();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_SCREEN_OFF);
            iFilter.addAction(Intent.ACTION_SCREEN_ON);
            iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            BaseCacheService.this.registerReceiver(this, iFilter);
        }

        private void unregister() {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is ignored.
                BaseCacheService.this.unregisterReceiver(this);
            } catch (IllegalArgumentException ignore) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Force a full cache write if the last one is too old
            if (System.currentTimeMillis() - mLastCacheWrite > MAX_CACHE_WAIT) {
                markCacheDirty(CACHE_WRITE_ALL);
                // Only forced writes reset this timestamp; throttled writes do not.
                mLastCacheWrite = System.currentTimeMillis();
            }
            // Refresh visibility when the screen size changed
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                // Visibility flags are sent only when the two reported screen sizes differ.
                if (!ScreenUtils.getRealScreenSize(BaseCacheService.this, false).equals(ScreenUtils.getRealScreenSize(BaseCacheService.this, true))) {
                    BaseCacheService.this.sendBroadcastFlag(UpdateFlags.VISIBILITY_FLAGS);
                }
            }
        }

    }

}
