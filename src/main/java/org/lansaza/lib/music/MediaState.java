package org.lansaza.lib.music;

import android.media.session.PlaybackState;

/**
 * Player state as formulas see it. Sent over the SBN binder as its ordinal, so the order of the
 * constants must not change.
 */
public enum MediaState {
    STOPPED,
    PAUSED,
    PLAYING,
    BUFFERING;

    /**
     * Maps a {@link PlaybackState} STATE_* value
     */
    public static MediaState fromPlayBackState(int state) {
        switch (state) {
            case PlaybackState.STATE_PLAYING:
            case PlaybackState.STATE_FAST_FORWARDING:
            case PlaybackState.STATE_REWINDING:
                return PLAYING;
            case PlaybackState.STATE_PAUSED:
                return PAUSED;
            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_CONNECTING:
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                return BUFFERING;
            default:
                return STOPPED;
        }
    }
}
