/*
 * Listens for status bar notifications and media sessions and relays what it finds to a separately
 * bound SBN service through ISBNService. onCreate binds that service and a screen-off receiver;
 * once the service connects, a SessionListener is registered and builds one Callback per eligible
 * media controller. Each Callback pushes metadata, queue and playback state to the service, and
 * playback state is sent only while its controller is the active one held in mMediaController.
 * Posted and removed notifications update a per-package counter and mark the notifications cache
 * dirty, and getActiveNotifications refreshes that cache lazily. Static helpers reach the running
 * listener through sInstance.
 */
package org.lansaza.lib.music;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.AppConfig;
import org.lansaza.config.KustomConfig;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KustomUri;
import org.lansaza.lib.AppSchedulers;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lib.services.ISBNService;
import org.lansaza.lib.utils.DiagnosticsReporter;

/**
 * Notification listener that tracks active notifications and media sessions
 */
public class NotificationService
        extends NotificationListenerService {

    static final String TAG = AppLog.getTag(NotificationService.class);

    /**
     * Set by the constructor to the most recently created instance; the static helpers read it and
     * return empty, zero or null results while it is unset.
     */
    private static NotificationService sInstance;

    /**
     * The controller whose state is pushed to the SBN service; each Callback ignores playback
     * updates from any other controller.
     */
    private MediaController mMediaController;

    /**
     * Holds one Callback per eligible controller from the last session change, guarded by
     * synchronizing on this list inside SessionListener.
     */
    private final LinkedList<Callback> mMediaCallbacks = new LinkedList<>();

    /**
     * Per-package count of music notifications, written under a lock on this map in
     * onNotificationPosted and onNotificationRemoved and read without that lock by
     * getNotificationCount.
     */
    private final HashMap<String, Integer> mNotificationsCounter = new HashMap<>();

    /**
     * Remote SBN service handle, null until onServiceConnected and null again after
     * onServiceDisconnected.
     */
    ISBNService mISBNService;

    /**
     * Result of the last successful query; the dirty flag forces a fresh query on the next
     * getActiveNotifications call after any notification or screen-off event.
     */
    private StatusBarNotification[] mNotificationsCache = null;
    private boolean mNotificationsCacheDirty = true;

    private final BroadcastListener mBroadcastListener = new BroadcastListener();

    /**
     * Result of the last bindService call, which keeps updateSbnState and bindSbnServiceIfNeeded
     * from binding again while a bind is pending.
     */
    private boolean mServiceBound = false;

    public NotificationService() {
        sInstance = this;
    }

    /**
     * Ask the service to dismiss the given notification
     *
     * @param sbn The notification to dismiss
     */
    public static void dismissNotification(StatusBarNotification sbn) {
        if (sInstance != null) {
            // Does nothing when no listener instance exists.
            sInstance.cancelNotification(sbn.getKey());
        }
    }

    /**
     * Gets the current active Media Controller
     *
     * @return the current media controller or null
     */
    @Nullable
    public static MediaController getActiveMediaController() {
        return (sInstance != null) ? sInstance.mMediaController : null;
    }

    /**
     * Returns the media session manager or null
     * @return MediaSessionManager instance or null
     */
    @Nullable
    private MediaSessionManager getMediaSessionManager() {
        return (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    /**
     * get active notification
     *
     * @return the active notifications for current service
     */
    @NonNull
    protected static StatusBarNotification[] getServiceActiveNotifications() {
        // Without a live instance an empty array is returned, so callers never receive null.
        return (sInstance != null) ? sInstance.getActiveNotifications() : new StatusBarNotification[0];
    }

    /**
     * Returns 0 for packages never counted and whenever the listener is not running.
     */
    public static int getNotificationCount(String pkg) {
        int result = 0;
        if (sInstance != null) {
            Integer v = sInstance.mNotificationsCounter.get(pkg);
            if (v != null) {
                result = v;
            }
        }
        return result;
    }

    /**
     * Turns a missing binding into an exception, so callers handle it in their existing catch
     * blocks.
     */
    private ISBNService requireSbnService() throws Exception {
        if (mISBNService == null) {
            throw new Exception("SBN service not ready");
        }
        return mISBNService;
    }

    private boolean hasSessionListener() {
        return mSessionListener != null;
    }

    private Boolean isPackageEnabled(String pkg) throws Exception {
        return AppConfig.Companion.get(this).isPackageEnabled(pkg);
    }

    /**
     * Acts only for enabled packages: it registers media session tracking if no listener exists
     * yet, then reports the package. An exception thrown by requireSbnService here reaches the Rx
     * error handler in onNotificationPosted.
     */
    private void notifyMusicPackage(String pkg, Boolean enabled) throws Throwable {
        if (enabled) {
            if (!hasSessionListener()) {
                registerMediaSessionManager();
            }
            requireSbnService().setMusicPkg(pkg);
        }
    }

    /**
     * Always marks the cache dirty, but only a true dataChanged reaches the SBN service, or starts
     * a bind when the service is missing. Screen-off passes false, so the cache is refreshed
     * lazily without a remote call.
     */
    private void updateSbnState(boolean dataChanged) {
        mNotificationsCacheDirty = true;
        if (dataChanged) {
            if (mISBNService != null) {
                try {
                    mISBNService.notificationsChanged();
                } catch (Exception e) {
                    AppLog.warnWithException(TAG, "On notification posted / removed", e);
                }
            } else {
                AppLog.warn(TAG, "SBN service not bound");
                if (!mServiceBound) {
                    bindSbnService();
                }
            }
        }
    }

    /**
     * Synchronized so that bind attempts run one at a time. BIND_AUTO_CREATE starts SBNService if
     * needed; on an exception the error is logged and mServiceBound keeps its old value.
     */
    private synchronized void bindSbnService() {
        try {
            Intent intent = new Intent();
            intent.setClass(NotificationService.this, SBNService.class);
            mServiceBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            AppLog.infoFormatted(TAG, "Bind music service: %b", mServiceBound);
        } catch (Exception e) {
            AppLog.errorWithException(TAG, "Unable to bind", e);
        }
    }

    /**
     * Binds only when no service is connected and no bind is pending.
     */
    public static void bindSbnServiceIfNeeded() {
        if (sInstance != null) {
            if ((sInstance.mISBNService == null) && (!sInstance.mServiceBound)) {
                sInstance.bindSbnService();
            }
        }
    }

    private SessionListener mSessionListener;

    /**
     * Any earlier registration is removed first, and nothing is registered when media sessions are
     * disabled in config. After the listener is added it is called once with the current sessions,
     * so controllers that are already active are picked up at once.
     */
    private void registerMediaSessionManager() {
        unregisterMediaSessionManager();
        if (KustomConfig.isMediaSessionEnabled(this)) {
            AppLog.info(TAG, "Registering Media Session Manager");
            ComponentName componentName = new ComponentName(this, NotificationService.class);
            MediaSessionManager manager = getMediaSessionManager();
            if (manager != null) {
                try {
                    mSessionListener = new SessionListener();
                    manager.addOnActiveSessionsChangedListener(mSessionListener, componentName);
                    mSessionListener.onActiveSessionsChanged(manager.getActiveSessions(componentName));
                } catch (SecurityException | IllegalArgumentException e) {
                    AppLog.warnWithException(TAG, "Unable to register media session listener", e);
                }
            }
        }
    }

    /**
     * Unregisters every controller callback and then the session listener; the callback list
     * itself is cleared by the next onActiveSessionsChanged.
     */
    private void unregisterMediaSessionManager() {
        for (Callback cb : mMediaCallbacks) {
            try {
                if (cb != null) {
                    cb.getController().unregisterCallback(cb);
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        MediaSessionManager manager = getMediaSessionManager();
        if (manager != null && mSessionListener != null) {
            AppLog.info(TAG, "Removing Media Session Manager");
            manager.removeOnActiveSessionsChangedListener(mSessionListener);
        }
    }


    /**
     * @inheritDoc
     */
    @Override
    public synchronized StatusBarNotification[] getActiveNotifications() {
        // The system is queried only when no cache exists or it is marked dirty; otherwise
        // repeated calls share the same array.
        if (mNotificationsCache == null || mNotificationsCacheDirty) {
            try {
                StatusBarNotification[] notifications = super.getActiveNotifications();
                // On API 24 and above the cache keeps only the notifications that NotificationInfo
                // treats as music; older versions cache the full list.
                if (KustomApp.isSdkAtLeast(24)) {
                    List<StatusBarNotification> result = new ArrayList<>();
                    for (StatusBarNotification sbn : notifications) {
                        if (NotificationInfo.isMusicNotification(sbn)) {
                            result.add(sbn);
                        }
                    }
                    mNotificationsCache = result.toArray(new StatusBarNotification[0]);
                } else {
                    mNotificationsCache = notifications;
                }
                mNotificationsCacheDirty = false;
            } catch (RuntimeException e) {
                // Silence
            } catch (Exception e) {
                DiagnosticsReporter.INSTANCE.reportException(this, e);
            }
        }
        // When a query fails, an empty array is cached so callers never get null, and the dirty
        // flag stays set so the next call queries again.
        if (mNotificationsCache == null) {
            mNotificationsCache = new StatusBarNotification[0];
        }
        return mNotificationsCache;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Binding starts early; media session registration waits for onServiceConnected.
        bindSbnService();
        mBroadcastListener.registerScreenOffReceiver(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDestroy() {
        mBroadcastListener.unregisterScreenOffReceiver(this);
        unregisterMediaSessionManager();
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onNotificationPosted(final StatusBarNotification StatusBarNotification) {
        // A post counts as unchanged when the cache already holds a notification with the same
        // package and id, which is an update of an existing notification.
        Boolean changed = true;
        final String packageName = StatusBarNotification.getPackageName();
        if (mNotificationsCache != null) {
            for (StatusBarNotification sbn : mNotificationsCache) {
                if (packageName.equals(sbn.getPackageName())) {
                    if (sbn.getId() == StatusBarNotification.getId()) {
                        changed = false;
                        break;
                    }
                }
            }
        }

        // Only new notifications raise the counter. A first music notification from a package sets
        // it to 1, a second one with another id makes it 2, and updates to either leave it alone.
        if (changed) {
            synchronized (mNotificationsCounter) {
                if (NotificationInfo.isMusicNotification(StatusBarNotification)) {
                    if (!mNotificationsCounter.containsKey(packageName)) {
                        mNotificationsCounter.put(packageName, 1);
                    } else {
                        mNotificationsCounter.put(packageName, mNotificationsCounter.get(packageName) + 1);
                    }
                }
            }

            try {
                // The enabled check runs on the trampoline scheduler and its result is handled on
                // the main thread, where notifyMusicPackage may register the session listener and
                // report the package.
                Single.fromCallable(() -> isPackageEnabled(packageName))
                        .subscribeOn(AppSchedulers.trampolineScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(enabled -> notifyMusicPackage(packageName, enabled),
                                e -> AppLog.warnWithException(TAG, "Unable to send music notification", e));
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to send music notification", e);
            }
        }
        // Runs for new and repeated posts alike, so the cache is always marked dirty, while the
        // SBN service hears only about new ones.
        updateSbnState(changed);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        String packageName = sbn.getPackageName();
        synchronized (mNotificationsCounter) {
            if (NotificationInfo.isMusicNotification(sbn)) {
                // The count is rebuilt from the cache as it stands, without refreshing it, rather
                // than decremented: three cached entries for the package give a stored value of 2.
                // Math.max keeps the value at 0 when the cache holds none.
                if (mNotificationsCounter.containsKey(packageName)) {
                    int countForPackage = 0;
                    if (mNotificationsCache != null) {
                        for (StatusBarNotification sbn2 : mNotificationsCache) {
                            if (sbn2 == null) {
                                continue;
                            }
                            if (sbn2.getPackageName().equals(packageName)) {
                                countForPackage++;
                            }
                        }
                    }
                    mNotificationsCounter.put(packageName, Math.max(0, countForPackage - 1));
                }
            }
        }
        // Every removal counts as a change for the SBN service.
        updateSbnState(true);
    }

    /**
     * @inheritDoc
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void onCommand(String command, Bundle args) {
    }

    /**
     * Media session registration happens only once the remote interface exists, because session
     * callbacks write to it.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            mISBNService = ISBNService.Stub.asInterface(iservice);
            registerMediaSessionManager();
            updateSbnState(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the handle makes requireSbnService throw, and removing the session
            // callbacks stops further pushes until the service reconnects.
            mISBNService = null;
            unregisterMediaSessionManager();
        }
    };

    /**
     * Pushes the metadata of the given controller to the ISBNService
     *
     * @param metadata is Metadata for the playing track or null.
     */
    private void onUpdateMetadata(final MediaController controller, final Callback sender, final MediaMetadata metadata) {
        // Null metadata is ignored, which leaves the previous track info on the service.
        if (metadata == null) {
            return;
        }
        try {
            ISBNService service = requireSbnService();
            // Another controller takes over only while it is playing, and its state is sent on the
            // switch. Metadata from any other non-active controller is dropped.
            if (mMediaController != controller) {
                PlaybackState ps = controller.getPlaybackState();
                if (ps == null || ps.getState() != PlaybackState.STATE_PLAYING) {
                    return;
                }
                mMediaController = controller;
                service.setMusicState(MediaState.fromPlayBackState(ps.getState()).ordinal());
            }
            // The package and queue are resent on every accepted metadata change.
            service.setMusicPkg(controller.getPackageName());
            sender.onQueueChanged(controller.getQueue());
            String artUri = "";
            // Cover URIs combine the bitmap authority, the music type, the package and a time
            // slot, plus the title or album when a bitmap is used. For example, 1234567 ms gives
            // the slot 12345, so covers pushed at least 100 ms apart get distinct URIs.
            KustomUri.Builder uriBuilder = new KustomUri.Builder()
                    .setAuthority("bitmap")
                    .setType("music")
                    .addPath(controller.getPackageName())
                    .addPath(Long.toString(System.currentTimeMillis() / 100)); // 10 Hz

            // Art sources are tried in order: art bitmap, album art bitmap, art URI, album art
            // URI. Each step runs only while artUri is still empty, so the first one found wins,
            // and bitmaps are also sent to the service through setMusicCover.
            if (StringUtils.isEmpty(artUri)) {
                if (metadata.containsKey(MediaMetadata.METADATA_KEY_ART)) {
                    Bitmap bmp = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    if (bmp != null) {
                        artUri = uriBuilder
                            .addPath(metadata.getString(MediaMetadata.METADATA_KEY_TITLE))
                            .build()
                            .toUriString();
                        service.setMusicCover(bmp);
                    }
                }
            }

            if (StringUtils.isEmpty(artUri) && metadata.containsKey(MediaMetadata.METADATA_KEY_ALBUM_ART)) {
                Bitmap bmp = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                if (bmp != null) {
                    artUri = uriBuilder
                            .addPath(metadata.getString(MediaMetadata.METADATA_KEY_ALBUM))
                            .build()
                            .toUriString();
                    service.setMusicCover(bmp);
                }
            }

            if (StringUtils.isEmpty(artUri)) {
                if (metadata.containsKey(MediaMetadata.METADATA_KEY_ART_URI)) {
                    artUri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                }
            }

            if (StringUtils.isEmpty(artUri)) {
                if (metadata.containsKey(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)) {
                    artUri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                }
            }

            // getLong yields 0 when the duration key is absent, and a null art URI is sent as an
            // empty string.
            service.setMusicInfo(
                    metadata.getString(MediaMetadata.METADATA_KEY_ARTIST),
                    metadata.getString(MediaMetadata.METADATA_KEY_ALBUM),
                    metadata.getString(MediaMetadata.METADATA_KEY_TITLE),
                    metadata.getLong(MediaMetadata.METADATA_KEY_DURATION),
                    (artUri == null ? "" : artUri)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every controller callback whenever the system reports a new set of active sessions.
     */
    private class SessionListener implements MediaSessionManager.OnActiveSessionsChangedListener {

        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            boolean foundController = false;
            // An empty configured set allows any enabled package; otherwise the package must also
            // appear in it.
            HashSet<String> allowedSessions = AppConfig.Companion
                    .get(getApplicationContext())
                    .getMusicPackages();
            synchronized (mMediaCallbacks) {
                LinkedList<MediaController> items = new LinkedList<>();
                if (controllers != null) {
                    for (MediaController controller : controllers) {
                        // A null controller gets an empty package name only so that the condition
                        // can be evaluated; it is skipped either way.
                        String pkg = (controller != null) ? controller.getPackageName() : "";
                        if (controller == null || !AppConfig.Companion.get(NotificationService.this).isPackageEnabled(pkg)) {
                            continue;
                        }
                        if (!allowedSessions.isEmpty()) {
                            if (!allowedSessions.contains(pkg)) {
                                continue;
                            }
                        }
                        items.add(controller);
                    }
                }

                // Old callbacks are removed before new ones are registered, so controllers from
                // earlier calls stop pushing updates.
                for (Callback callback : mMediaCallbacks) {
                    try {
                        if (callback != null) {
                            callback.getController().unregisterCallback(callback);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                mMediaCallbacks.clear();
                // With no eligible controller, the active controller is cleared and the service is
                // told that playback stopped.
                if (items.size() == 0) {
                    mMediaController = null;
                    try {
                        requireSbnService().setMusicState(MediaState.STOPPED.ordinal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every eligible controller gets a callback. Each playing one is made active
                    // in turn before its metadata is pushed, so onUpdateMetadata accepts it. When
                    // several are playing, the last one in the list remains in mMediaController.
                    for (MediaController controller : items) {
                        Callback callback = new Callback(controller);
                        controller.registerCallback(callback);
                        PlaybackState ps = controller.getPlaybackState();
                        mMediaCallbacks.add(callback);
                        if (ps != null && ps.getState() == PlaybackState.STATE_PLAYING) {
                            foundController = true;
                            mMediaController = controller;
                            callback.onMetadataChanged(controller.getMetadata());
                            callback.onPlaybackStateChanged(ps);
                        }
                    }
                    // When nothing is playing, the previous active package is kept if still
                    // listed, otherwise the first eligible one is used. The callback whose package
                    // matches becomes the active controller and gets its metadata and state.
                    if (!foundController) {
                        // Example: when the previous active controller belonged to package A and A
                        // is still listed, the reference keeps pointing at A's old controller
                        // object, and the loop below swaps in A's new controller by matching the
                        // package name.
                        if ((mMediaController == null || items.stream().noneMatch(c -> StringUtils.equals(c.getPackageName(), mMediaController.getPackageName()))) && items.size() > 0) {
                            mMediaController = items.getFirst();
                        }
                        for (Callback callback : mMediaCallbacks) {
                            // foundController stays false in this branch, so every callback whose
                            // package matches is applied and the last match wins. Assigning
                            // mMediaController before calling the callback lets a controller that
                            // is not playing pass the checks in onUpdateMetadata and
                            // onPlaybackStateChanged.
                            if (!foundController) {
                                if (callback != null && callback.getController() != null && StringUtils.equals(callback.getController().getPackageName(), mMediaController.getPackageName())) {
                                    mMediaController = callback.getController();
                                    callback.onMetadataChanged(mMediaController.getMetadata());
                                    callback.onPlaybackStateChanged(mMediaController.getPlaybackState());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards updates from the controller given at construction to the SBN service.
     */
    private class Callback extends MediaController.Callback {

        private MediaController mController;

        Callback(MediaController controller) {
            mController = controller;
        }

        public MediaController getController() {
            return mController;
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo playbackInfo) {
            super.onAudioInfoChanged(playbackInfo);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            // onUpdateMetadata decides whether this controller may take over.
            onUpdateMetadata(mController, this, metadata);
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState ps) {
            if (ps == null) {
                return;
            }

            // Only the active controller reports position and state. Other registered controllers
            // stay silent until they become active through playing metadata or a session change.
            if (mMediaController != mController) {
                return; // Ensure we're listening to the correct player
            }

            try {
                ISBNService service = requireSbnService();
                // The position is the one recorded in the PlaybackState, in milliseconds, not
                // projected to the current time.
                service.setMusicTrackPosition(ps.getPosition());
                service.setMusicState(MediaState.fromPlayBackState(ps.getState()).ordinal());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onQueueChanged(@Nullable List<MediaSession.QueueItem> queue) {
            try {
                // Queue updates are forwarded from any registered controller, unlike playback
                // state.
                requireSbnService().setMusicQueue(queue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A screen-off broadcast only marks the notification cache dirty, without calling the SBN
     * service.
     */
    private class BroadcastListener extends BroadcastReceiver {

        private void registerScreenOffReceiver(Context context) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                ContextCompat.registerReceiver(context,
                        this,
                        filter,
                        ContextCompat.RECEIVER_EXPORTED);
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to register receiver", e);
            }
        }

        private void unregisterScreenOffReceiver(Context context) {
            try {
                // Throws if the receiver was never registered; that case is logged and ignored.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to register receiver", e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                updateSbnState(false);
            }

        }
    }

}
