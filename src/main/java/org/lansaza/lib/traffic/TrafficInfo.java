/*
 * Immutable holder of four byte counts that can travel inside an Intent or Bundle as a Parcelable.
 * Mobile and total counts are stored as given, and the Wi-Fi figures are derived on read as total
 * minus mobile.
 */
package org.lansaza.lib.traffic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bytes received and sent between two times, on mobile data and in total.
 */
public class TrafficInfo implements Parcelable {

    private final long mobileRx;
    private final long mobileTx;
    private final long totalRx;
    private final long totalTx;

    public TrafficInfo(long mobileRx, long mobileTx, long totalRx, long totalTx) {
        this.mobileRx = mobileRx;
        this.mobileTx = mobileTx;
        this.totalRx = totalRx;
        this.totalTx = totalTx;
    }

    /**
     * Reads the four longs in exactly the order writeToParcel writes them. Reordering one side
     * without the other silently swaps fields.
     */
    protected TrafficInfo(Parcel in) {
        mobileRx = in.readLong();
        mobileTx = in.readLong();
        totalRx = in.readLong();
        totalTx = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mobileRx);
        dest.writeLong(mobileTx);
        dest.writeLong(totalRx);
        dest.writeLong(totalTx);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrafficInfo> CREATOR = new Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel in) {
            return new TrafficInfo(in);
        }

        @Override
        public TrafficInfo[] newArray(int size) {
            return new TrafficInfo[size];
        }
    };

    public long getMobileRx() {
        return mobileRx;
    }

    public long getMobileTx() {
        return mobileTx;
    }

    /**
     * Wi-Fi is whatever is not mobile: a total of 5000 with 3000 mobile gives 2000. The clamp
     * keeps a mobile count above the total from yielding a negative figure.
     */
    public long getWifiRx() {
        return Math.max(0, totalRx - mobileRx);
    }

    public long getWifiTx() {
        return Math.max(0, totalTx - mobileTx);
    }

    public long getTotalRx() {
        return totalRx;
    }

    public long getTotalTx() {
        return totalTx;
    }
}
