/*
 * Represents which kinds of content changed, or need refreshing, as a long bitmask with one named
 * bit per kind. Shared constants are immutable and throw if modified; instances built with the
 * public constructors or by fromString can be combined with add/addFlags and reduced with
 * remove/removeFlags. hasFlags needs every requested bit and matches needs any one bit in common;
 * in both, the ALL bit acts as a wildcard. Instances serialize to and from JSON under the key
 * "flags", and updateForTime derives tick bits by comparing two timestamps.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;

/**
 * Equality and hashing use only the bits, so an immutable constant equals a mutable instance with
 * the same value.
 */
public class UpdateFlags {
    public static final long SHELL = 0x2000000;
    public static final long CALENDAR = 0x4000000;
    /**
     * Same bit as CALENDAR, so the code cannot tell the two apart.
     */
    public static final long CALENDAR_ALIAS = 0x4000000;
    public static final long VOLUME =  0x8000000;
    public static final long TIMEZONE =  0x10000000;
    public static final long PALETTE =  0x20000000;
    public static final long  AIR_QUALITY =  0x40000000;
    /**
     * The L suffix matters: without it 0x80000000 is a negative int, and widening it to long would
     * also set bits 32 to 63, including ALL.
     */
    public static final long  BIT_31 =  0x80000000L;
    public static final long  BIT_32 =  0x100000000L;
    public static final long VISUALIZER =  0x200000000L;
    public static final long COMPLICATIONS = 0x400000000L;
    /**
     * A preset was synced to the watch. BIT_31 and BIT_32 are taken (system colors, network),
     * so this is the next free bit.
     */
    public static final long WATCH_SYNC = 0x800000000L;
    /**
     * The sign bit. When it is set, hasFlags returns true for every request and matches returns
     * true for every argument.
     */
    public static final long ALL =  0x8000000000000000L;
    public static final long OFFSET =  0x2;
    public static final long TICK_SECOND =  0x8;
    public static final long TICK_MINUTE =  0x10;
    public static final long TICK_HOUR =  0x20;
    public static final long LOCATION =  0x40;
    public static final long WEATHER =  0x80;
    public static final long BATTERY =  0x100;
    public static final long SIGNAL =  0x200;
    public static final long CONNECTION =  0x400;
    public static final long CONTENT_BITMAP =  0x800;
    public static final long CONTENT_TEXT =  0x1000;
    public static final long GYRO =  0x2000;
    public static final long MUSIC_STATUS =  0x4000;
    public static final long MUSIC_COVER =  0x8000;
    public static final long MUSIC_PROGRESS =  0x10000;
    public static final long BROADCAST =  0x20000;
    public static final long SCREEN =  0x40000;
    public static final long VISIBILITY =  0x80000;
    public static final long GLOBAL =  0x100000;
    public static final long NOTIFICATIONS =  0x200000;
    public static final long FITNESS =  0x400000;
    public static final long SETTINGS =  0x800000;
    public static final long BIT_24 = 0x1000000;

    private static final String TAG = AppLog.getTag(UpdateFlags.class);

    /**
     * These shared instances are immutable; addFlags, add, clear, removeFlags and remove throw
     * IllegalStateException on them, so copy the value into new UpdateFlags(x.getFlags()) before
     * changing it.
     */
    public static final UpdateFlags ALL_FLAGS = new UpdateFlags(ALL, false);
    public static final UpdateFlags TICK_HOUR_FLAGS = new UpdateFlags(TICK_HOUR, false);
    public static final UpdateFlags GYRO_FLAGS = new UpdateFlags(GYRO, false);
    public static final UpdateFlags BATTERY_FLAGS = new UpdateFlags(BATTERY, false);
    public static final UpdateFlags FITNESS_FLAGS = new UpdateFlags(FITNESS, false);
    public static final UpdateFlags LOCATION_FLAGS = new UpdateFlags(LOCATION, false);
    public static final UpdateFlags MUSIC_COVER_FLAGS = new UpdateFlags(MUSIC_COVER, false);
    public static final UpdateFlags CONTENT_BITMAP_FLAGS = new UpdateFlags(CONTENT_BITMAP, false);
    public static final UpdateFlags CONTENT_TEXT_FLAGS = new UpdateFlags(CONTENT_TEXT, false);
    /**
     * Combines two bits: hasFlags on this instance needs both, while matches needs either one.
     */
    public static final UpdateFlags MUSIC_PROGRESS_STATUS_FLAGS = new UpdateFlags(MUSIC_PROGRESS | MUSIC_STATUS, false);
    public static final UpdateFlags MUSIC_PROGRESS_FLAGS = new UpdateFlags(MUSIC_PROGRESS, false);
    public static final UpdateFlags SIGNAL_FLAGS = new UpdateFlags(SIGNAL, false);
    public static final UpdateFlags BROADCAST_FLAGS = new UpdateFlags(BROADCAST, false);
    public static final UpdateFlags OFFSET_FLAGS = new UpdateFlags(UpdateFlags.OFFSET, false);
    public static final UpdateFlags TICK_SECOND_FLAGS = new UpdateFlags(UpdateFlags.TICK_SECOND, false);
    public static final UpdateFlags TICK_MINUTE_FLAGS = new UpdateFlags(UpdateFlags.TICK_MINUTE, false);
    public static final UpdateFlags SCREEN_OFFSET_FLAGS = new UpdateFlags(UpdateFlags.OFFSET | UpdateFlags.SCREEN, false);
    public static final UpdateFlags NOTIFICATIONS_FLAGS = new UpdateFlags(NOTIFICATIONS, false);
    public static final UpdateFlags SETTINGS_FLAGS = new UpdateFlags(SETTINGS, false);
    public static final UpdateFlags GLOBAL_FLAGS = new UpdateFlags(GLOBAL, false);
    public static final UpdateFlags BIT_24_FLAGS = new UpdateFlags(BIT_24, false);
    public static final UpdateFlags SHELL_FLAGS = new UpdateFlags(UpdateFlags.SHELL, false);
    public static final UpdateFlags CALENDAR_FLAGS = new UpdateFlags(UpdateFlags.CALENDAR, false);
    public static final UpdateFlags CALENDAR_ALIAS_FLAGS = new UpdateFlags(UpdateFlags.CALENDAR_ALIAS, false);
    public static final UpdateFlags VISIBILITY_FLAGS = new UpdateFlags(UpdateFlags.VISIBILITY, false);
    public static final UpdateFlags VOLUME_FLAGS = new UpdateFlags(UpdateFlags.VOLUME, false);
    public static final UpdateFlags PALETTE_FLAGS = new UpdateFlags(UpdateFlags.PALETTE, false);
    public static final UpdateFlags BIT_31_FLAGS = new UpdateFlags(UpdateFlags.BIT_31, false);
    public static final UpdateFlags BIT_32_FLAGS = new UpdateFlags(UpdateFlags.BIT_32, false);
    public static final UpdateFlags VISUALIZER_FLAGS = new UpdateFlags(UpdateFlags.VISUALIZER, false);
    public static final UpdateFlags COMPLICATIONS_FLAGS = new UpdateFlags(UpdateFlags.COMPLICATIONS, false);
    public static final UpdateFlags FLAG_WATCH_SYNC = new UpdateFlags(UpdateFlags.WATCH_SYNC, false);
    /**
     * Zero bits: hasFlags is false for any request and isEmpty is true.
     */
    public static final UpdateFlags NONE_FLAGS = new UpdateFlags(0, false);
    public static final UpdateFlags WEATHER_FLAGS = new UpdateFlags(UpdateFlags.WEATHER, false);

    /**
     * Serialized under the JSON key "flags"; fromString and toJson go through KustomApp's compact
     * Gson.
     */
    @SerializedName("flags")
    private long bits;
    /**
     * Transient, so it is left out of JSON. Gson builds instances through the public no-arg
     * constructor, so deserialized flags are mutable.
     */
    private final transient boolean mutable;

    /**
     * Creates a default empty mutable instance
     */
    public UpdateFlags() {
        this.bits = 0;
        this.mutable = true;
    }

    public UpdateFlags(long bits) {
        this.bits = bits;
        this.mutable = true;
    }

    private UpdateFlags(long bits, boolean mutable) {
        this.bits = bits;
        this.mutable = mutable;
    }

    /**
     * Empty, unparseable or null-producing input yields a new empty mutable instance rather than
     * null. Example: {"flags":256} gives BATTERY.
     */
    @NonNull
    public static UpdateFlags fromString(@Nullable String str) {
        if (!StringUtils.isEmpty(str)) {
            try {
                UpdateFlags flags = KustomApp.getGson().fromJson(str, UpdateFlags.class);
                if (flags != null) {
                    return flags;
                }
            } catch (Exception e) {
                // Unparseable input falls back to empty flags
            }
        }
        return new UpdateFlags();

    }


    /**
     * ORs the given bits into this instance and returns it for chaining; throws when called on a
     * shared constant.
     */
    public UpdateFlags addFlags(long bitsToAdd) {
        if (!mutable) {
            throw new IllegalStateException("Cannot add flags to an immutable instance");
        }
        this.bits |= bitsToAdd;
        return this;
    }


    /**
     * Adds all bits of the other instance to this one; the other instance is left unchanged.
     */
    public UpdateFlags add(UpdateFlags flags) {
        addFlags(flags.getFlags());
        return this;
    }


    /**
     * Adds to this instance, not to flags; the flags argument is only checked for MUSIC_PROGRESS.
     * Nothing is added when both times fall in the same whole second, e.g. 12:00:01.200 and
     * 12:00:01.900. A change of day of year or zone id adds ALL; otherwise minute and hour changes
     * add TICK_MINUTE and TICK_HOUR.
     */
    public void updateForTime(Context ctx, UpdateFlags flags, DateTime now, DateTime last) {
        if (last == null) {
            // A null last is replaced by the epoch, so the seconds differ and ALL is added unless
            // the day of year and zone id happen to match.
            last = new DateTime(0);
        }

        if (now.getMillis() / 1000 != last.getMillis() / 1000) {
            addFlags(TICK_SECOND);

            if (flags.hasFlags(MUSIC_PROGRESS)) {
                // MUSIC_PROGRESS is re-added each second only while the music broker reports
                // playback.
                if (((MusicBroker) BrokerManager.getInstance(ctx).getBroker(BrokerType.MUSIC)).isPlaying()) {
                    addFlags(MUSIC_PROGRESS);
                }
            }

            if (now.getDayOfYear() != last.getDayOfYear() ||
                !now.getZone().getID().equals(last.getZone().getID())) {
                // Day or timezone change
                addFlags(ALL);
            } else {
                if (now.getMinuteOfDay() != last.getMinuteOfDay()) {
                    // Minute tick
                    addFlags(UpdateFlags.TICK_MINUTE);
                }
                if (now.getHourOfDay() != last.getHourOfDay()) {
                    // Hour tick
                    addFlags(UpdateFlags.TICK_HOUR);
                }
            }
        }
    }

    public void clear() {
        if (!mutable) {
            throw new IllegalStateException("Cannot clear flags of an immutable instance");
        }
        this.bits = 0;
    }

    public boolean hasFlags(long flags) {
        // Any instance carrying the ALL bit answers true, even for a request of 0.
        if ((bits & ALL) == ALL) return true;
        // Every requested bit must be present. Example: with bits 0x18 (TICK_SECOND|TICK_MINUTE),
        // hasFlags(0x18) is true and hasFlags(0x38) is false; a request of 0 is false.
        return (bits != 0 && flags != 0 && (bits & flags) == flags);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateFlags && this.bits == ((UpdateFlags) obj).bits;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits onto the low 32 so flags above bit 31 still affect the hash.
        return (int) (bits ^ (bits >>> 32));
    }

    /**
     * True on any shared bit. Example: BATTERY (0x100) against BATTERY|SIGNAL (0x300) gives 0x100,
     * so true. An ALL argument matches only a non-empty instance, so an empty instance matches
     * nothing.
     */
    public boolean matches(@Nullable UpdateFlags flags) {
        if (hasFlags(ALL)) return true;
        if (flags == null) return false;
        if (!this.isEmpty() && flags.hasFlags(UpdateFlags.ALL)) return true;
        return ((bits & flags.bits) != 0);
    }

    public long getFlags() {
        return bits;
    }

    public boolean needsAirQuality() {
        return hasFlags(UpdateFlags.AIR_QUALITY);
    }

    public boolean needsLocationData() {
        // Weather and air quality both count as needing location, even when the LOCATION bit
        // itself is absent.
        return hasFlags(UpdateFlags.LOCATION) ||
                needsWeather() || needsAirQuality();
    }

    public boolean needsTicks() {
        return hasFlags(UpdateFlags.TICK_SECOND) ||
                hasFlags(UpdateFlags.TICK_MINUTE) ||
                hasFlags(UpdateFlags.TICK_HOUR);
    }

    /**
     * TICK_SECOND, OFFSET, GYRO, content and music cover bits alone do not count as a data
     * refresh.
     */
    public boolean needsDataRefresh() {
        return hasFlags(UpdateFlags.TICK_MINUTE) ||
                hasFlags(UpdateFlags.TICK_HOUR) ||
                hasFlags(UpdateFlags.BATTERY) ||
                hasFlags(UpdateFlags.MUSIC_STATUS) ||
                hasFlags(UpdateFlags.CONNECTION) ||
                hasFlags(UpdateFlags.BROADCAST) ||
                hasFlags(UpdateFlags.GLOBAL) ||
                hasFlags(UpdateFlags.BIT_24) ||
                hasFlags(UpdateFlags.VOLUME) ||
                hasFlags(UpdateFlags.SCREEN) ||
                hasFlags(UpdateFlags.CALENDAR) ||
                hasFlags(UpdateFlags.NOTIFICATIONS);
    }


    public boolean needsWeather() {
        return hasFlags(UpdateFlags.WEATHER);
    }

    public boolean isEmpty() {
        return bits == 0;
    }

    public boolean isBasic() {
        // True when no bits are set outside OFFSET, GYRO and VISUALIZER. Example: OFFSET|GYRO
        // (0x2002) is basic; OFFSET|SCREEN is not; an empty instance is basic.
        return (bits & ~(UpdateFlags.OFFSET | UpdateFlags.GYRO | UpdateFlags.VISUALIZER)) == 0;
    }


    public UpdateFlags remove(UpdateFlags flags) {
        removeFlags(flags.getFlags());
        return this;
    }

    /**
     * Clears the given bits and keeps the rest; throws on a shared constant.
     */
    public void removeFlags(long bitsToRemove) {
        if (!mutable) {
            throw new IllegalStateException("Cannot add flags to an immutable instance");
        }
        this.bits = this.bits & (~bitsToRemove);
    }

    public String toJson() {
        return KustomApp.getGson().toJson(this);
    }

    @Override
    public @NonNull
    String toString() {
        // Returns a single space for no bits and "ALL " when the ALL bit is set. Otherwise it
        // lists the matching names, space separated, e.g. "TICK_MINUTE TICK_HOUR";
        // sendRefreshBroadcast puts this text into its tag.
        if (bits == 0) return " ";
        if (hasFlags(UpdateFlags.ALL)) return "ALL ";

        StringBuilder sb = new StringBuilder();

        if (hasFlags(UpdateFlags.OFFSET)) sb.append("OFFSET ");
        if (hasFlags(UpdateFlags.GYRO)) sb.append("GYRO ");
        if (hasFlags(UpdateFlags.TICK_SECOND)) sb.append("TICK_SECOND ");
        if (hasFlags(UpdateFlags.TICK_MINUTE)) sb.append("TICK_MINUTE ");
        if (hasFlags(UpdateFlags.TICK_HOUR)) sb.append("TICK_HOUR ");
        if (hasFlags(UpdateFlags.BATTERY)) sb.append("BATTERY ");
        if (hasFlags(UpdateFlags.LOCATION)) sb.append("LOCATION ");
        if (hasFlags(UpdateFlags.WEATHER)) sb.append("WEATHER ");
        if (hasFlags(UpdateFlags.SIGNAL)) sb.append("SIGNAL ");
        if (hasFlags(UpdateFlags.CONNECTION)) sb.append("CONNECTION ");
        if (hasFlags(UpdateFlags.CONTENT_BITMAP)) sb.append("CONTENT_BITMAP ");
        if (hasFlags(UpdateFlags.CONTENT_TEXT)) sb.append("CONTENT_TEXT ");
        if (hasFlags(UpdateFlags.MUSIC_STATUS)) sb.append("MUSIC_STATUS ");
        if (hasFlags(UpdateFlags.MUSIC_COVER)) sb.append("MUSIC_COVER ");
        if (hasFlags(UpdateFlags.MUSIC_PROGRESS)) sb.append("MUSIC_PROGRESS ");
        if (hasFlags(UpdateFlags.BROADCAST)) sb.append("BROADCAST ");
        if (hasFlags(UpdateFlags.SCREEN)) sb.append("SCREEN ");
        if (hasFlags(UpdateFlags.VISIBILITY)) sb.append("VISIBILITY ");
        if (hasFlags(UpdateFlags.GLOBAL)) sb.append("GLOBAL ");
        if (hasFlags(UpdateFlags.NOTIFICATIONS)) sb.append("NOTIFICATIONS ");
        if (hasFlags(UpdateFlags.FITNESS)) sb.append("FITNESS ");
        if (hasFlags(UpdateFlags.SETTINGS)) sb.append("SETTINGS ");
        if (hasFlags(UpdateFlags.SHELL)) sb.append("SHELL ");
        if (hasFlags(UpdateFlags.CALENDAR)) sb.append("CALENDAR ");
        if (hasFlags(UpdateFlags.VOLUME)) sb.append("VOLUME ");
        if (hasFlags(UpdateFlags.TIMEZONE)) sb.append("TIMEZONE ");
        if (hasFlags(UpdateFlags.PALETTE)) sb.append("PALETTE ");
        if (hasFlags(UpdateFlags.AIR_QUALITY)) sb.append("AIR_QUALITY ");
        if (hasFlags(UpdateFlags.VISUALIZER)) sb.append("VISUALIZER ");
        if (hasFlags(UpdateFlags.COMPLICATIONS)) sb.append("COMPLICATIONS ");

        return sb.toString().trim();
    }
}
