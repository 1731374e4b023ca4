/*
 * Keeps the latest battery state in fields. They are seeded from the sticky broadcast at
 * construction and refreshed when ACTION_BATTERY_CHANGED reaches onBroadcast. update() reports
 * whether any stored value changed, and only then are BATTERY_FLAGS raised. A change of level or
 * plug also stamps mLastChange and inserts a history row through the content resolver, unless
 * isEditor() is true. Connect and disconnect broadcasts raise the flags without reading any state.
 */
package org.lansaza.lib.brokers;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.provider.StatsContract;

/**
 * Battery level, charge state, plug, temperature and voltage from the system battery broadcast.
 * Each change of level or plug is also written to the battery history (StatsProvider).
 */
public class BatteryBroker extends Broker {

    private static final String TAG = AppLog.getTag(BatteryBroker.class);

    /**
     * Stays -1 until a broadcast carries a level; a later broadcast without one keeps the previous
     * value.
     */
    private int mLevel = -1;
    private BatteryStatus mStatus = BatteryStatus.UNKNOWN;
    private int mPlugged = 0;
    private float mTemperature = 0;
    private int mVoltage = 0;
    private long mLastChange = 0;

    protected BatteryBroker(BrokerManager brokerManager) {
        super(brokerManager);
        // The battery broadcast is sticky: the current state comes back at once
        try {
            // With a null receiver, this returns the last sticky intent without registering
            // anything; it may be null, and then the fields keep their defaults.
            Intent sticky = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                // A broadcast with a level differs from the initial -1, so this first read also
                // stamps mLastChange and writes a history row.
                update(sticky);
            }
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to read battery state", e);
        }
    }

    @Override
    protected void configureFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        // All three actions go to bgFilter; fgFilter gets none.
        bgFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        bgFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        bgFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    }

    @Override
    protected void onBroadcast(UpdateFlags flags, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // Repeated identical broadcasts report no change and raise no flags.
            if (update(intent)) {
                flags.add(UpdateFlags.BATTERY_FLAGS);
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                || Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            // No state is read here; the fields catch up on the next ACTION_BATTERY_CHANGED.
            flags.add(UpdateFlags.BATTERY_FLAGS);
        }
    }

    /**
     * Reads a battery broadcast; returns true when anything shown changed
     */
    private synchronized boolean update(Intent intent) {
        // Synchronized because the constructor and broadcasts both write the fields through this
        // method.
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Rounded percentage of level over scale: raw 37 with scale 50 gives 74. A missing level
        // or a scale of 0 or less keeps the old level.
        int level = (rawLevel >= 0 && scale > 0) ? Math.round(rawLevel * 100f / scale) : mLevel;
        BatteryStatus status = BatteryStatus.fromBatteryManagerStatus(
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // The extra is in tenths of a degree: 312 becomes 31.2.
        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

        // Changes of status, temperature or voltage raise flags but write no history row.
        boolean levelOrPlugChanged = level != mLevel || plugged != mPlugged;
        boolean changed = levelOrPlugChanged || status != mStatus
                || temperature != mTemperature || voltage != mVoltage;
        mLevel = level;
        mStatus = status;
        mPlugged = plugged;
        mTemperature = temperature;
        mVoltage = voltage;
        if (levelOrPlugChanged) {
            // Stamped before record() so the stored row carries this time.
            mLastChange = System.currentTimeMillis();
            record();
        }
        return changed;
    }

    /**
     * Adds the state to the battery history
     */
    private void record() {
        if (isEditor()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(StatsContract.Battery.COLUMN_TIMESTAMP, mLastChange);
            values.put(StatsContract.Battery.COLUMN_LEVEL, mLevel);
            values.put(StatsContract.Battery.COLUMN_PLUGGED, mPlugged);
            // Stored as the ordinal, so reordering BatteryStatus changes the meaning of rows
            // already stored.
            values.put(StatsContract.Battery.COLUMN_STATUS, mStatus.ordinal());
            values.put(StatsContract.Battery.COLUMN_TEMPERATURE, mTemperature);
            values.put(StatsContract.Battery.COLUMN_VOLTAGE, mVoltage);
            // A failed insert is only logged; the in-memory state has already been updated.
            getContext().getContentResolver().insert(StatsContract.Battery.buildUri(getContext(), null), values);
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to store battery history", e);
        }
    }

    /**
     * Level in percent, -1 when unknown
     */
    public int getBatteryLevel() {
        return mLevel;
    }

    public BatteryStatus getBatteryStatus() {
        return mStatus;
    }

    /**
     * BatteryManager.BATTERY_PLUGGED_* bits, 0 on battery
     */
    public int getPlugged() {
        return mPlugged;
    }

    public boolean isPlugged() {
        // True when any plug bit is set.
        return mPlugged != 0;
    }

    /**
     * Celsius
     */
    public float getTemperature() {
        return mTemperature;
    }

    /**
     * Millivolts
     */
    public int getVoltage() {
        return mVoltage;
    }

    /**
     * When level or plug last changed (epoch ms)
     */
    public long getLastChange() {
        return mLastChange;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }
}
