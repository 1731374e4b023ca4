package org.lansaza.lib.services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.lansaza.feature.fitness.FitnessClient;
import org.lansaza.feature.fitness.FitnessSegment;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;

/**
 * Fitness data service: reads activity segments through the injected {@link FitnessClient} and
 * keeps what it read (fitness.json in the services folder), so the data stays available when the
 * backend cannot be reached. Bound locally by the fitness broker.
 */
public class FitnessService extends HiltCacheService {

    private static final String TAG = AppLog.getTag(FitnessService.class);
    private static final String CACHE_FITNESS = "fitness";

    @Inject
    FitnessClient fitnessClient;

    private FitnessHistory mHistory = new FitnessHistory();

    private final LocalBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public FitnessService getService() {
            return FitnessService.this;
        }
    }

    /**
     * Segments overlapping [start, end): read from the backend when it is available, else the
     * ones kept from earlier reads
     */
    @NonNull
    public synchronized List<FitnessSegment> getSegments(long start, long end) {
        if (fitnessClient != null && fitnessClient.isAvailable()) {
            try {
                List<FitnessSegment> read = fitnessClient.readSegments(start, end);
                if (mHistory.replace(start, end, read)) {
                    markCacheDirty(CACHE_FITNESS);
                    sendBroadcastFlag(UpdateFlags.FITNESS_FLAGS);
                }
                return read;
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to read fitness data", e);
            }
        }
        return mHistory.get(start, end);
    }

    @Override
    protected void saveCache(CacheWriter cache, @NonNull Set<String> dirtyItems) {
        if (dirtyItems.size() == 0 || dirtyItems.contains(CACHE_FITNESS)) {
            cache.write(CACHE_FITNESS, mHistory);
        }
    }

    @Override
    protected synchronized void loadCache(CacheReader cache) {
        FitnessHistory history = cache.read(CACHE_FITNESS, FitnessHistory.class);
        if (history != null) {
            mHistory = history;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The segments read so far
     */
    static class FitnessHistory {
        @SerializedName("segments")
        private ArrayList<FitnessSegment> segments = new ArrayList<>();

        List<FitnessSegment> get(long start, long end) {
            List<FitnessSegment> result = new ArrayList<>();
            for (FitnessSegment s : segments) {
                if (s.overlaps(start, end)) {
                    result.add(s);
                }
            }
            return result;
        }

        /**
         * Replaces the segments of a range by a fresh read; returns true when they differ
         */
        boolean replace(long start, long end, List<FitnessSegment> read) {
            List<FitnessSegment> old = get(start, end);
            if (old.equals(read)) {
                return false;
            }
            segments.removeAll(old);
            segments.addAll(read);
            segments.sort((a, b) -> Long.compare(a.getStart(), b.getStart()));
            return true;
        }
    }
}
