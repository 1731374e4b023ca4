/*
 * Keeps loaded content entries in two LRU caches whose limits are byte totals, with each entry
 * weighing what its getSize returns. The larger cache is sized from device memory and screen
 * resolution and takes entries that report isMemoryCacheable, while the rest go to a fixed 5 MB
 * cache. One instance is created lazily and shared, and lookups try the larger cache first.
 * Entries pushed out by eviction or replacement get releaseIfUnused, so their resources are freed
 * only once no caller still holds a reference.
 */
package org.lansaza.lib.content.cache;

import android.content.Context;
import android.graphics.Point;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.utils.ScreenUtils;

public class ContentCache {
    private static final String logTag = AppLog.getTag(ContentCache.class);
    private final SizedLruCache memoryCache;
    private final SizedLruCache smallCache;

    private static ContentCache instance;

    private ContentCache(@NonNull Context context) {
        int memoryCacheSize = computeMemoryCacheSize(context);
        memoryCache = new SizedLruCache(memoryCacheSize);
        smallCache = new SizedLruCache(5 * 1024 * 1024);
    }

    private static int computeMemoryCacheSize(@NonNull Context context) {
        // Low-end builds use a smaller share of memory and a smaller low-memory share. Both values
        // feed Glide's MemorySizeCalculator, which uses the low-memory multiplier on devices it
        // treats as low on RAM.
        float multiplier = BuildEnv.isLowEnd() ? 0.10f : 0.3f;
        float reserved = BuildEnv.isLowEnd() ? 0.3f : 0.9f;

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMaxSizeMultiplier(multiplier).setLowMemoryMaxSizeMultiplier(reserved).build();
        int size = calculator.getMemoryCacheSize();
        if (!BuildEnv.isLowEnd()) {
            // At least 12 bytes per screen pixel
            Point screenSize = ScreenUtils.getRealScreenSize(context, false);
            // For a 1080 x 1920 screen this is 24,883,200 bytes, about 23 MB, and the editor
            // process uses half of it, 12,441,600. Whichever is larger, this or Glide's figure,
            // becomes the cache size.
            int absoluteBytes = screenSize.x * screenSize.y * 12;
            size = Math.max(size, KustomApp.isEditorProcess(context) ? absoluteBytes / 2 : absoluteBytes);
        }
        AppLog.infoFormatted(logTag, "Creating memory cache: %dMB", size / 1024 / 1024);
        return size;
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Synchronized so that concurrent first calls build only one cache; the context matters only
     * on the first call.
     */
    public static synchronized ContentCache getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ContentCache(context);
        }
        return instance;
    }

    public void clearAll() {
        AppLog.info(logTag, "Cleaning all memory caches");
        try {
            memoryCache.evictAll();
            smallCache.evictAll();
        } catch (Exception ex) {
            AppLog.info(logTag, "Unable to evict cache: " + ex.getMessage());
        }
    }

    @Nullable
    public CacheEntry getEntry(@NonNull String cacheKey) {
        CacheEntry result = memoryCache.get(cacheKey);
        if (result == null) {
            result = smallCache.get(cacheKey);
        }
        return result;
    }

    public void putEntry(@NonNull String key, @NonNull CacheEntry value) {
        if (value.isMemoryCacheable()) {
            memoryCache.put(key, value);
        } else {
            smallCache.put(key, value);
        }
    }

    public void trimToMinimum() {
        AppLog.info(logTag, "Trimming cache to minimum");
        try {
            memoryCache.evictAll();
        } catch (Exception ex) {
            AppLog.info(logTag, "Unable to evict cache: " + ex.getMessage());
        }
    }

    private static class SizedLruCache extends LruCache<String, CacheEntry> {
        private SizedLruCache(int i) {
            super(i);
        }

        @Override
        protected int sizeOf(String key, CacheEntry value) {
            // Weights are bytes, so maxSize and size() are byte counts. An entry's size must not
            // change while it is cached, or the running total drifts.
            return value.getSize();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, CacheEntry oldValue, CacheEntry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if ((evicted || newValue != null) && oldValue != null && !oldValue.isReleased()) {
                getLogTag();
                int cacheMb = size() / 1024 / 1024;
                int availableMb = maxSize() / 1024 / 1024;
                oldValue.releaseIfUnused();
            }
        }

    }
}
