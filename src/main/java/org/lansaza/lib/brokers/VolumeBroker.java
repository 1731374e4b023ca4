/*
 * Reports and changes audio stream volumes as 0 to 100 percentages and tracks the ringer mode,
 * posting VOLUME_FLAGS when either changes. Each stream read through getVolume is remembered in
 * mVolumeHistory on its first read. While visible, a content observer on system settings rechecks
 * every remembered stream on each change and posts once if any level differs. Ringer mode changes
 * arrive through the foreground filter this broker adds. Every visibility change also re-reads
 * volumes and the ringer mode, so a view shown again starts with current values.
 */
package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.provider.Settings;

import java.util.HashMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;

/**
 * Broker to retrieve and change volume and ringer mode
 * <p>
 * Levels are between 0..100 for all streams
 */
public class VolumeBroker extends Broker {

    private static final String TAG = AppLog.getTag(VolumeBroker.class);

    private final VolumeObserver mVolumeContentObserver;
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, Integer> mVolumeHistory = new HashMap<>();
    private AudioManager mAudioManager;
    private RingerMode mLastRingerMode = null;

    VolumeBroker(BrokerManager brokerManager) {
        super(brokerManager);
        mVolumeContentObserver = new VolumeObserver();
    }

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Return the previous volume level for the specific stream
     */
    private int getCachedVolume(int stream) {
        synchronized (mVolumeHistory) {
            if (mVolumeHistory.containsKey(stream)) {
                return mVolumeHistory.get(stream);
            }
        }
        return getVolume(stream);
    }

    private void updateRingerMode() {
        RingerMode mode = RingerMode.fromAudioManagerMode(getAudioManager().getRingerMode());
        // Posts only when the mode actually differs, and stores the new mode so getRingerMode
        // returns it.
        if (mLastRingerMode != mode) {
            notifyChange(UpdateFlags.VOLUME_FLAGS);
            mLastRingerMode = mode;
        }
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onBroadcast(UpdateFlags flags, Intent intent) {
        super.onBroadcast(flags, intent);
        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
            updateRingerMode();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Called on every refresh too, so a registration is dropped before it is made again
            getContext().getContentResolver().unregisterContentObserver(mVolumeContentObserver);
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI,
                    true,
                    mVolumeContentObserver);
        } else {
            getContext().getContentResolver().unregisterContentObserver(
                    mVolumeContentObserver);
        }
        // Called directly after every visibility change, so volume changes made while hidden are
        // picked up.
        mVolumeContentObserver.onChange(true);
        updateRingerMode();
    }

    @Override
    protected void configureFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        super.configureFilters(fgFilter, bgFilter);
        fgFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
    }

    public void adjustVolume(VolumeStream streams, VolumeAction action, int volume, boolean
            silent) {
        for (int stream : streams.getStreamTypes()) {
            // VolumeAction derives the direction from the live level, the remembered level and the
            // requested value.
            int direction = action.getAndroidDirection(getVolume(stream), getCachedVolume(stream), volume);
            int flag = silent ? 0 : AudioManager.FLAG_SHOW_UI;
            if (action != VolumeAction.SET) {
                getAudioManager().adjustStreamVolume(stream, direction, flag);
            } else {
                // SET converts the percentage to the stream's own scale, rounding down: with max
                // 15 and volume 50, (15/100)*50 = 7.5, which becomes 7.
                int level = (int) ((getAudioManager().getStreamMaxVolume(stream) / 100f) * volume);
                getAudioManager().setStreamVolume(stream, level, flag);
            }
        }
    }

    public RingerMode getRingerMode() {
        if (mLastRingerMode == null) {
            mLastRingerMode = RingerMode.fromAudioManagerMode(getAudioManager().getRingerMode());
        }
        return mLastRingerMode;
    }

    public int getVolume(int stream) {
        try {
            // The reverse conversion also rounds down: level 7 of max 15 gives (100/15)*7 = 46.67,
            // which becomes 46.
            int level = (int) ((100f / getAudioManager().getStreamMaxVolume(stream)) * getAudioManager().getStreamVolume(stream));
            synchronized (mVolumeHistory) {
                // Only the first reading for a stream is stored here; after that, the observer
                // updates the history.
                if (!mVolumeHistory.containsKey(stream)) {
                    mVolumeHistory.put(stream, level);
                }
            }
            return level;
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to get volume ", e);
            return 0;
        }
    }

    /**
     * Volume notification Observer
     */
    private class VolumeObserver extends ContentObserver {

        VolumeObserver() {
            // No Handler is given, so onChange is not posted to any Looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            boolean hasChanged = false;
            synchronized (mVolumeHistory) {
                // getVolume takes the same map lock again, which is reentrant. Because every key
                // already exists, it stores nothing.
                for (int stream : mVolumeHistory.keySet()) {
                    int streamCurrentValue = getVolume(stream);
                    int streamPrevValue = mVolumeHistory.get(stream);
                    if (streamPrevValue != streamCurrentValue) {
                        mVolumeHistory.put(stream, streamCurrentValue);
                        hasChanged = true;
                    }
                }
            }

            if (hasChanged) {
                notifyChange(UpdateFlags.VOLUME_FLAGS);
            }
        }
    }

}
