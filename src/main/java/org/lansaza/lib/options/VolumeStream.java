/*
 * Maps a volume choice to Android audio stream types; ALL covers music, ring and alarm.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum VolumeStream implements EnumLocalizer {
    MEDIA,
    RINGER,
    ALARM,
    ALL;

    /**
     * Builds a new array on each call; ALL lists STREAM_MUSIC first.
     */
    public int[] getStreamTypes() {
        switch (this) {
            case MEDIA:
                return new int[] {AudioManager.STREAM_MUSIC};
            case RINGER:
                return new int[] {AudioManager.STREAM_RING};
            case ALARM:
                return new int[] {AudioManager.STREAM_ALARM};
            case ALL:
                return new int[] {AudioManager.STREAM_MUSIC,
                        AudioManager.STREAM_RING,
                        AudioManager.STREAM_ALARM
                };
        }
        // Unreachable for the four current constants, since each of them returns above.
        throw new UnsupportedOperationException("Invalid type stream: " + this);
    }

    public int getMainStreamType() {
        // Takes the first entry, so ALL yields STREAM_MUSIC.
        return getStreamTypes()[0];
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
