package org.lansaza.lib.traffic;

import android.content.Context;
import android.net.TrafficStats;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * History of the device's network counters: one sample a minute at most (kept for
 * {@link #KEEP_MS}), each with the bytes moved since the previous sample, so the traffic between
 * any two times can be summed. Counter resets (reboot) count as a new start.
 */
public class TrafficHistory {

    /**
     * About one month and a half, enough for "this month" and "last 30 days"
     */
    public static final long KEEP_MS = 45L * 24L * 60L * 60L * 1000L;
    private static final long MIN_STEP_MS = 60L * 1000L;

    @SerializedName("samples")
    private final ArrayList<Sample> samples = new ArrayList<>();
    @SerializedName("last_mobile_rx")
    private long lastMobileRx = -1;
    @SerializedName("last_mobile_tx")
    private long lastMobileTx = -1;
    @SerializedName("last_total_rx")
    private long lastTotalRx = -1;
    @SerializedName("last_total_tx")
    private long lastTotalTx = -1;

    public TrafficHistory() {
    }

    /**
     * Reads the counters and records what moved since the last read. Returns the number of
     * samples held.
     */
    @NonNull
    public synchronized Integer update(@NonNull Context context) {
        long now = System.currentTimeMillis();
        long mobileRx = Math.max(0, TrafficStats.getMobileRxBytes());
        long mobileTx = Math.max(0, TrafficStats.getMobileTxBytes());
        long totalRx = Math.max(0, TrafficStats.getTotalRxBytes());
        long totalTx = Math.max(0, TrafficStats.getTotalTxBytes());
        if (lastTotalRx >= 0) {
            Sample last = samples.isEmpty() ? null : samples.get(samples.size() - 1);
            Sample delta = new Sample(now,
                    delta(mobileRx, lastMobileRx), delta(mobileTx, lastMobileTx),
                    delta(totalRx, lastTotalRx), delta(totalTx, lastTotalTx));
            if (last != null && now - last.time < MIN_STEP_MS) {
                last.add(delta);
            } else {
                samples.add(delta);
            }
        }
        lastMobileRx = mobileRx;
        lastMobileTx = mobileTx;
        lastTotalRx = totalRx;
        lastTotalTx = totalTx;
        while (!samples.isEmpty() && now - samples.get(0).time > KEEP_MS) {
            samples.remove(0);
        }
        return samples.size();
    }

    /**
     * A counter lower than before was reset: all of it is new
     */
    private static long delta(long value, long last) {
        return value >= last ? value - last : value;
    }

    /**
     * Traffic recorded in samples taken after from and up to to
     */
    @NonNull
    public synchronized TrafficInfo getInfo(@NonNull DateTime from, @NonNull DateTime to) {
        long start = from.getMillis();
        long end = to.getMillis();
        long mobileRx = 0, mobileTx = 0, totalRx = 0, totalTx = 0;
        for (Sample s : samples) {
            if (s.time > start && s.time <= end) {
                mobileRx += s.mobileRx;
                mobileTx += s.mobileTx;
                totalRx += s.totalRx;
                totalTx += s.totalTx;
            }
        }
        return new TrafficInfo(mobileRx, mobileTx, totalRx, totalTx);
    }

    private static class Sample {
        @SerializedName("t")
        private final long time;
        @SerializedName("mrx")
        private long mobileRx;
        @SerializedName("mtx")
        private long mobileTx;
        @SerializedName("rx")
        private long totalRx;
        @SerializedName("tx")
        private long totalTx;

        Sample(long time, long mobileRx, long mobileTx, long totalRx, long totalTx) {
            this.time = time;
            this.mobileRx = mobileRx;
            this.mobileTx = mobileTx;
            this.totalRx = totalRx;
            this.totalTx = totalTx;
        }

        void add(Sample other) {
            mobileRx += other.mobileRx;
            mobileTx += other.mobileTx;
            totalRx += other.totalRx;
            totalTx += other.totalTx;
        }
    }
}
