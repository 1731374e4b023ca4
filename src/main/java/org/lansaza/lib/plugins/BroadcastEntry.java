package org.lansaza.lib.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * One variable another app sent (Tasker, Zooper, push...): its name, value and when it was last
 * sent. An entry not sent again for {@link #EXPIRE_MS} is dropped.
 */
public class BroadcastEntry implements Parcelable {

    /**
     * Seven days
     */
    public static final long EXPIRE_MS = 7L * 24L * 60L * 60L * 1000L;

    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;
    @SerializedName("updated")
    private long updated;

    public BroadcastEntry(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
        this.updated = System.currentTimeMillis();
    }

    protected BroadcastEntry(Parcel in) {
        key = in.readString();
        value = in.readString();
        updated = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeLong(updated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BroadcastEntry> CREATOR = new Creator<BroadcastEntry>() {
        @Override
        public BroadcastEntry createFromParcel(Parcel in) {
            return new BroadcastEntry(in);
        }

        @Override
        public BroadcastEntry[] newArray(int size) {
            return new BroadcastEntry[size];
        }
    };

    public boolean isExpired(long now) {
        return now - updated > EXPIRE_MS;
    }

    /**
     * Stores a value sent again; returns true when it differs from the one held
     */
    public boolean refresh(String newValue) {
        updated = System.currentTimeMillis();
        boolean changed = value == null ? newValue != null : !value.equals(newValue);
        value = newValue;
        return changed;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return value;
    }

    public long getUpdated() {
        return updated;
    }
}
