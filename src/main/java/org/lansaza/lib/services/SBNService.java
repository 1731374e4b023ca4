/*
 * Bound service that gives clients notification data and a music playback state through an
 * ISBNService binder, and stores that music state as the "music" entry of the base cache service.
 * Notification calls are passed straight to NotificationInfo static methods. Music reads go to the
 * current MusicState, while music writes go through static package helpers into apply methods;
 * these change the state under a lock and schedule combined refresh broadcasts. Changes to track
 * info, playback state, package or queue also mark the music cache dirty, so the base class writes
 * it after its throttle. On creation the base starts the asynchronous cache load, which may
 * replace the in-memory state if the stored copy is newer, and then the notification service is
 * started and bound.
 */
package org.lansaza.lib.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.music.MediaState;
import org.lansaza.lib.music.MusicState;
import org.lansaza.lib.music.NotificationInfo;
import org.lansaza.lib.music.NotificationService;

/**
 * Service providing notifications support and music info cache construction
 */
public class SBNService extends BaseCacheService {

    /**
     * Action of the plain broadcast that notificationsChanged sends alongside the flag-based
     * refresh, for receivers that match by intent action.
     */
    public static final String ACTION_NOTIFICATIONS_CHANGED = "org.lansaza.action.NOTIFICATIONS";

    private static final String TAG = AppLog.getTag(SBNService.class);

    /**
     * Cache key for the music state; the base writer stores it as music.json in the services data
     * folder, and saveCache looks for it in the dirty set.
     */
    private static final String CACHE_MUSIC = "music";

    /**
     * loadCache may replace this whole object when the stored copy is newer, and binder reads take
     * no lock, so the field is volatile to make the new reference visible on other threads.
     */
    private volatile MusicState mMusicState = new MusicState();

    /**
     * Guards changes to the music state against replacement by loadCache.
     */
    private final Object mMusicLock = new Object();

    /**
     * Interface for this service as seen when bound by clients
     */
    private final ISBNService.Stub mBinder = new ISBNService.Stub() {

        // This setter does not mark the music cache dirty, so a cover change on its own schedules
        // no cache write.
        @Override
        public void setMusicCover(Bitmap bitmap) {
            setAlbumArt(SBNService.this, bitmap);
        }

        // Notification getters pass the index and the flagged-inclusion argument to
        // NotificationInfo; this service keeps no notification list of its own.
        @Override
        public String getNotificationPkg(int index, boolean includeFlagged) {
            return NotificationInfo.getPackage(index, includeFlagged);
        }

        @Override
        public Icon getNotificationLargeIcon(int index, boolean includeFlagged) {
            return NotificationInfo.getLargeIcon(index, includeFlagged);
        }

        // Music getters read the current MusicState without mMusicLock, so a concurrent cache load
        // may swap the object between two calls from a client.
        @Override
        public Bitmap getMusicCover() {
            return SBNService.getMusicState(SBNService.this).getCover();
        }

        @Override
        public String getMusicArtist() {
            return SBNService.getMusicState(SBNService.this).getArtist();
        }

        @Override
        public String getNotificationText(int index, boolean includeFlagged) {
            return NotificationInfo.getText(index, includeFlagged);
        }

        @Override
        public String getMusicAlbum() {
            return SBNService.getMusicState(SBNService.this).getAlbum();
        }

        @Override
        public PendingIntent getNotificationDeleteIntent(int index, boolean includeFlagged) {
            return NotificationInfo.getDeleteIntent(index, includeFlagged);
        }

        @Override
        public int getQueueLength() {
            return SBNService.getMusicState(SBNService.this).getQueueLength();
        }

        @Override
        public String getMusicTitle() {
            return SBNService.getMusicState(SBNService.this).getTitle();
        }

        @Override
        public int getMusicState() {
            // Sends the enum ordinal; setMusicState maps it back through MediaState.values(), so
            // both sides depend on the same constant order.
            return SBNService.getMusicState(SBNService.this).getState().ordinal();
        }

        @Override
        public String getNotificationTitle(int index, boolean includeFlagged) {
            return NotificationInfo.getTitle(index, includeFlagged);
        }

        @Override
        public String getNotificationDesc(int index, boolean includeFlagged) {
            return NotificationInfo.getDesc(index, includeFlagged);
        }

        @Override
        public Icon getNotificationSmallIcon(int index, boolean includeFlagged) {
            return NotificationInfo.getSmallIcon(index, includeFlagged);
        }

        @Override
        public long getNotificationTime(int index, boolean includeFlagged) {
            return NotificationInfo.getTime(index, includeFlagged);
        }

        @Override
        public String getMusicCoverUri() {
            return getMusicInfo();
        }

        @Override
        public Bitmap getNotificationLargeIconBitmap(int index, boolean includeFlagged) {
            // Only this notification getter also passes the service itself as an argument.
            return NotificationInfo.getLargeIconBitmap(SBNService.this, index, includeFlagged);
        }

        @Override
        public int getTrackNumber() {
            return SBNService.getMusicState(SBNService.this).getTrackNumber();
        }

        @Override
        public PendingIntent getNotificationContentIntent(int index, boolean includeFlagged) {
            return NotificationInfo.getContentIntent(index, includeFlagged);
        }

        @Override
        public int getNotificationSmallIconResId(int index, boolean includeFlagged) {
            return NotificationInfo.getSmallIconResId(index, includeFlagged);
        }

        @Override
        public int getNotificationLinesCount(int index, boolean includeFlagged) {
            return NotificationInfo.getLinesCount(index, includeFlagged);
        }

        @Override
        public long getMusicTrackPosition() {
            return SBNService.getMusicState(SBNService.this).getTrackPosition();
        }

        @Override
        public void setMusicTrackPosition(long value) {
            // Goes through applySeek; unlike the other state setters, it does not mark the music
            // cache dirty.
            seekTo(SBNService.this, value);
        }

        @Override
        public long getMusicTrackDuration() {
            return SBNService.getMusicState(SBNService.this).getTrackDuration();
        }

        @Override
        public String getNotificationFirstIndex(String pkg) {
            return NotificationInfo.getFirstIndex(pkg);
        }

        @Override
        public int getNotificationsCountByPkg(String pkg) {
            return NotificationInfo.getCountByPkg(pkg);
        }

        @Override
        public int getNotificationsCount(boolean includeFlagged) {
            return NotificationInfo.getCount(includeFlagged);
        }

        @Override
        public String getQueueTitle(int position) {
            return SBNService.getMusicState(SBNService.this).getQueueTitle(position);
        }

        @Override
        public String getMusicPackage() {
            return SBNService.getMusicState(SBNService.this).getPackage(SBNService.this);
        }

        @Override
        public StatusBarNotification[] getNotifications() {
            return NotificationInfo.getNotifications();
        }

        @Override
        public String getQueueSubTitle(int position) {
            return SBNService.getMusicState(SBNService.this).getQueueSubTitle(position);
        }

        @Override
        public void reconnect() {
            // Lets a client repeat the start and bind steps that onCreate performs.
            startNotifications(SBNService.this);
        }

        @Override
        public void notificationsChanged() {
            // Schedules the flag refresh, which fires about 200 ms later and merges with any other
            // flags scheduled before then, and also sends the action intent at once.
            sendBroadcastFlag(UpdateFlags.NOTIFICATIONS_FLAGS);
            sendBroadcast(new Intent(ACTION_NOTIFICATIONS_CHANGED));
        }

        @Override
        public void setMusicInfo(String artist, String album, String title, long duration, String coverUri) {
            SBNService.setTrackInfo(SBNService.this, artist, album, title, duration, coverUri);
            // The base throttles writes with throttleLatest over one minute: the first change is
            // written at once, and later changes within that minute collapse into one write.
            markCacheDirty(CACHE_MUSIC);
        }

        @Override
        public void sendMediaEvent(int event) {
            // Sends the event as a media key through the current state; this call does not mark
            // the cache dirty.
            updatePlayerState(SBNService.this, event);
        }

        @Override
        public void setMusicState(int state) {
            setPlaybackState(SBNService.this, state);
            markCacheDirty(CACHE_MUSIC);
        }

        @Override
        public void setMusicPkg(String pkg) {
            // Sets the music package through removeNotification; the cache is marked dirty even
            // when setPackage reports no change.
            removeNotification(SBNService.this, pkg);
            markCacheDirty(CACHE_MUSIC);
        }

        @Override
        public void setMusicQueue(List<MediaSession.QueueItem> queue) {
            setQueue(SBNService.this, queue);
            markCacheDirty(CACHE_MUSIC);
        }

    };

    /**
     * Package-private static forwarders to the instance apply methods; the binder above calls them
     * with SBNService.this.
     */
    static void setQueue(SBNService service, List<MediaSession.QueueItem> queue) {
        service.applyQueue(queue);
    }

    static void setPlaybackState(SBNService service, int state) {
        service.applyPlaybackState(state);
    }

    static void seekTo(SBNService service, long position) {
        service.applySeek(position);
    }

    static void updatePlayerState(SBNService service, int event) {
        service.applyPlayerState(event);
    }

    static void setAlbumArt(SBNService service, Bitmap bitmap) {
        service.applyAlbumArt(bitmap);
    }

    static void setTrackInfo(SBNService service, String artist, String album, String title, long duration, String coverUri) {
        service.applyTrackInfo(artist, album, title, duration, coverUri);
    }

    static void removeNotification(SBNService service, String pkg) {
        service.applyRemoveNotification(pkg);
    }

    /**
     * Returns the current reference without locking, so a caller may hold an object that loadCache
     * later replaces.
     */
    static MusicState getMusicState(SBNService service) {
        return service.mMusicState;
    }

    static void startNotifications(SBNService service) {
        service.startNotificationService();
    }

    /**
     * Returns the current music cover uri.
     */
    @NonNull
    public String getMusicInfo() {
        return mMusicState.getCoverUri();
    }

    /**
     * Force start the notification service
     */
    private synchronized void startNotificationService() {
        Intent start = new Intent(this, NotificationService.class);
        try {
            // A start failure is only logged; binding and the progress broadcast still run.
            startService(start);
        } catch (Exception e) {
            AppLog.warn(TAG, "Unable to start service: " + e.getMessage());
        }
        NotificationService.bindSbnServiceIfNeeded();
        sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
    }

    private void applyPlayerState(int event) {
        // Key down, then key up
        mMusicState.sendMediaKey(this, 0, event);
        mMusicState.sendMediaKey(this, 1, event);
        sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
    }

    private void applyAlbumArt(Bitmap bitmap) {
        // Each state change holds mMusicLock, so loadCache cannot swap mMusicState while a setter
        // writes into it; the broadcast is scheduled after the lock is released.
        synchronized (mMusicLock) {
            mMusicState.setCover(bitmap);
        }
        sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
    }

    private void applyTrackInfo(String artist, String album, String title, long duration, String coverUri) {
        synchronized (mMusicLock) {
            mMusicState.setTrackInfo(artist, album, title, duration, coverUri);
        }
        sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
        // Both flags land within the same 200 ms window, so the base sends them together in one
        // refresh broadcast.
        sendBroadcastFlag(UpdateFlags.MUSIC_COVER_FLAGS);
    }

    private void applyRemoveNotification(String pkg) {
        boolean changed;
        synchronized (mMusicLock) {
            // The boolean from setPackage decides the broadcast, so a call that it reports as no
            // change triggers no refresh.
            changed = mMusicState.setPackage(pkg);
        }
        if (changed) {
            sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
        }
    }

    private void applyQueue(List<MediaSession.QueueItem> queue) {
        synchronized (mMusicLock) {
            mMusicState.setQueue(queue);
        }
        sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
    }

    private void applyPlaybackState(int state) {
        // The int is used as an index into MediaState.values(); a value below zero or past the
        // last constant throws ArrayIndexOutOfBoundsException before the lock is taken.
        MediaState newState = MediaState.values()[state];
        synchronized (mMusicLock) {
            mMusicState.setState(newState);
        }
        sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
    }

    private void applySeek(long position) {
        boolean changed;
        synchronized (mMusicLock) {
            // When the position changes, only MUSIC_PROGRESS_FLAGS is sent, a narrower flag than
            // the other setters use.
            changed = mMusicState.setTrackPosition(position);
        }
        if (changed) {
            sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_FLAGS);
        }
    }

    @Override
    protected void loadCache(CacheReader cache) {
        // read falls back to a new MusicState when the file is missing or cannot be parsed, so a
        // missing file only replaces the live state if that new object's last update is the newer
        // one.
        MusicState musicState = cache.read(CACHE_MUSIC, MusicState.class);
        boolean replaced = false;
        synchronized (mMusicLock) {
            // Keeps the state with the newer last-update time, so changes made through the binder
            // before this asynchronous load ends are not overwritten by older stored data; for
            // example, stored 1000 against live 2000 keeps the live state.
            if (mMusicState == null || musicState.getLastUpdate() > mMusicState.getLastUpdate()) {
                mMusicState = musicState;
                replaced = true;
            }
        }
        if (replaced) {
            sendBroadcastFlag(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS);
        }
    }

    @Override
    protected void saveCache(CacheWriter cache, @NonNull Set<String> dirtyItems) {
        // An empty set is the base class's signal to write everything, as it does on destroy and
        // on the screen receiver's periodic full write.
        if (dirtyItems.size() == 0 || dirtyItems.contains(CACHE_MUSIC)) {
            cache.write(CACHE_MUSIC, mMusicState);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each client binding gets the same stub instance.
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The base onCreate runs first: it starts the cache load on a background scheduler and
        // registers the screen receiver before the notification service is started.
        super.onCreate();
        startNotificationService();
    }

}
