package org.lansaza.lib.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaDescription;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What is playing: the player package, track, cover, state, position and queue. Kept by
 * SBNService and stored as JSON (the cover bitmap is not stored, its uri is).
 */
public class MusicState {

    @SerializedName("package")
    private String pkg = "";
    @SerializedName("artist")
    private String artist = "";
    @SerializedName("album")
    private String album = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("duration")
    private long duration = 0;
    @SerializedName("cover_uri")
    private String coverUri = "";
    @SerializedName("state")
    private MediaState state = MediaState.STOPPED;
    @SerializedName("position")
    private long position = 0;
    @SerializedName("position_time")
    private long positionTime = 0;
    @SerializedName("queue_titles")
    private ArrayList<String> queueTitles = new ArrayList<>();
    @SerializedName("queue_subtitles")
    private ArrayList<String> queueSubTitles = new ArrayList<>();
    @SerializedName("updated")
    private long lastUpdate = 0;

    private transient Bitmap cover;

    public MusicState() {
    }

    private void touch() {
        lastUpdate = System.currentTimeMillis();
    }

    @Nullable
    public Bitmap getCover() {
        return cover;
    }

    public void setCover(@Nullable Bitmap cover) {
        this.cover = cover;
        touch();
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public String getCoverUri() {
        return coverUri != null ? coverUri : "";
    }

    public long getTrackDuration() {
        return duration;
    }

    /**
     * Track, in the order the player reports it: artist, album, title, duration (ms), cover uri
     */
    public void setTrackInfo(String artist, String album, String title, long duration, String coverUri) {
        this.artist = artist != null ? artist : "";
        this.album = album != null ? album : "";
        this.title = title != null ? title : "";
        this.duration = duration;
        this.coverUri = coverUri != null ? coverUri : "";
        this.position = 0;
        this.positionTime = SystemClock.elapsedRealtime();
        touch();
    }

    /**
     * The player package; empty when none was seen yet
     */
    public String getPackage(Context context) {
        return pkg != null ? pkg : "";
    }

    /**
     * Returns true when the player changed
     */
    public boolean setPackage(String pkg) {
        if (pkg == null || pkg.equals(this.pkg)) {
            return false;
        }
        this.pkg = pkg;
        touch();
        return true;
    }

    @NonNull
    public MediaState getState() {
        return state != null ? state : MediaState.STOPPED;
    }

    public void setState(@NonNull MediaState state) {
        if (this.state == MediaState.PLAYING && state != MediaState.PLAYING) {
            // Freeze the position where playback stopped
            position = getTrackPosition();
            positionTime = SystemClock.elapsedRealtime();
        } else if (state == MediaState.PLAYING && this.state != MediaState.PLAYING) {
            positionTime = SystemClock.elapsedRealtime();
        }
        this.state = state;
        touch();
    }

    /**
     * Position in ms; while playing it moves on from the last reported one, up to the duration
     */
    public long getTrackPosition() {
        if (getState() != MediaState.PLAYING) {
            return position;
        }
        long current = position + (SystemClock.elapsedRealtime() - positionTime);
        return duration > 0 ? Math.min(current, duration) : current;
    }

    /**
     * Returns true when the position differs from the one held
     */
    public boolean setTrackPosition(long position) {
        positionTime = SystemClock.elapsedRealtime();
        if (this.position == position) {
            return false;
        }
        this.position = position;
        touch();
        return true;
    }

    public void setQueue(@Nullable List<MediaSession.QueueItem> queue) {
        queueTitles = new ArrayList<>();
        queueSubTitles = new ArrayList<>();
        if (queue != null) {
            for (MediaSession.QueueItem item : queue) {
                MediaDescription desc = item.getDescription();
                queueTitles.add(desc.getTitle() != null ? desc.getTitle().toString() : "");
                queueSubTitles.add(desc.getSubtitle() != null ? desc.getSubtitle().toString() : "");
            }
        }
        touch();
    }

    public int getQueueLength() {
        return queueTitles != null ? queueTitles.size() : 0;
    }

    public String getQueueTitle(int position) {
        return position >= 0 && position < getQueueLength() ? queueTitles.get(position) : "";
    }

    public String getQueueSubTitle(int position) {
        return queueSubTitles != null && position >= 0 && position < queueSubTitles.size()
                ? queueSubTitles.get(position) : "";
    }

    /**
     * 1-based place of the current title in the queue, 0 when it is not there
     */
    public int getTrackNumber() {
        return queueTitles != null && title != null ? queueTitles.indexOf(title) + 1 : 0;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Sends a media key (action 0 down, 1 up) to the active media session, or to the system when
     * there is none
     */
    public void sendMediaKey(Context context, int action, int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(now, now,
                action == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0);
        MediaController controller = NotificationService.getActiveMediaController();
        if (controller != null && controller.dispatchMediaButtonEvent(event)) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.dispatchMediaKeyEvent(event);
        }
    }
}
