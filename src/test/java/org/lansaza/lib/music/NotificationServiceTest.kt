/*
 * Wires the notification listener to a real SBNService the way the app does. SBNService's binder
 * is registered with the shadow application so the listener's bind receives it, and results are
 * read through the ISBNService proxy. The tests cover the stored notification list and its order,
 * the player check that runs off the main thread, and metadata from playing or paused media
 * sessions reaching the music fields. They also cover a player notification that arrives when no
 * service is bound. Because some work finishes on another thread, tests wait with waitFor or idle
 * the main looper before asserting.
 */
package org.lansaza.lib.music

import android.app.Notification
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.services.ISBNService
import org.lansaza.lib.services.SBNService
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A notification posted to the notification listener reaches SBNService, which serves it to
 * formulas through its binder and announces the change.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {

    /**
     * The package is passed as both package and op package. time is the post time, and the second
     * notification posted in a test also gets the later time.
     */
    private fun post(id: Int, pkg: String, title: String, time: Long): StatusBarNotification {
        val n = Notification.Builder(RuntimeEnvironment.getApplication(), "c")
            .setContentTitle(title).setContentText("text of $title").build()
        return StatusBarNotification(pkg, pkg, id, null, 1000, 0, n, Process.myUserHandle(), null, time)
    }

    /** SBNService running, and the notification listener created and bound to it. */
    private fun start(): Pair<NotificationService, ISBNService> {
        val app = RuntimeEnvironment.getApplication()
        val sbnService = Robolectric.buildService(SBNService::class.java).create().get()
        val binder = sbnService.onBind(Intent())
        // The shadow answers a bind for this exact intent with SBNService's binder, so the
        // listener connects in process to the same service the test reads.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, SBNService::class.java), ComponentName(app, SBNService::class.java), binder)
        val listener = Robolectric.buildService(NotificationService::class.java).create().get()
        // Idling delivers the queued connection callback, so the listener holds the binder before
        // any notification is posted.
        shadowOf(Looper.getMainLooper()).idle()
        return listener to ISBNService.Stub.asInterface(binder)
    }

    @Test
    fun postedNotificationsReachTheSbnService() {
        val app = RuntimeEnvironment.getApplication()
        val (listener, sbn) = start()

        val first = post(1, "com.example.player", "Song", 1000)
        val second = post(2, "com.example.chat", "Message", 2000)
        for (n in listOf(first, second)) {
            // Each notification is both added to the shadow's active list and passed to
            // onNotificationPosted, so the service can see it whichever way it reads.
            shadowOf(listener).addActiveNotification(n)
            listener.onNotificationPosted(n)
            // The player check runs on a background thread and answers on the main thread
            waitFor("the player check of ${n.packageName}") { sbn.musicPackage == n.packageName }
        }

        assertEquals(2, sbn.getNotificationsCount(true))
        // Newest first
        assertEquals("Message", sbn.getNotificationTitle(0, true))
        // Index 1 is the older notification, from the player posted first.
        assertEquals("com.example.player", sbn.getNotificationPkg(1, true))
        assertEquals(1, sbn.getNotificationsCountByPkg("com.example.chat"))
        // Every posting player is handed to the music state; the last one holds it
        assertEquals("com.example.chat", sbn.musicPackage)
        // This only checks that the change broadcast was sent at least once, not once per
        // notification.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == SBNService.ACTION_NOTIFICATIONS_CHANGED })
    }

    @Test
    fun playingSessionMetadataReachesTheMusicState() {
        val app = RuntimeEnvironment.getApplication()
        val session = MediaSession(app, "player")
        val controller = session.controller
        shadowOf(controller).setPackageName("com.example.player")
        shadowOf(controller).setPlaybackState(PlaybackState.Builder()
            .setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        shadowOf(controller).setMetadata(MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Artist")
            .putString(MediaMetadata.METADATA_KEY_ALBUM, "The Album")
            .putString(MediaMetadata.METADATA_KEY_TITLE, "The Title")
            .putLong(MediaMetadata.METADATA_KEY_DURATION, 180_000)
            .putString(MediaMetadata.METADATA_KEY_ART_URI, "content://covers/1")
            .build())
        val sessions = app.getSystemService(MediaSessionManager::class.java)
        // The controller is registered before start(), so it is already active when the listener
        // first asks for sessions.
        shadowOf(sessions).addController(controller)

        val (listener, sbn) = start()
        // The player's notification makes the listener follow the media sessions
        val n = post(1, "com.example.player", "Song", 1000)
        shadowOf(listener).addActiveNotification(n)
        listener.onNotificationPosted(n)
        waitFor("the session's metadata") { sbn.musicTitle == "The Title" }

        assertEquals("The Artist", sbn.musicArtist)
        assertEquals("The Album", sbn.musicAlbum)
        assertEquals("The Title", sbn.musicTitle)
        assertEquals(180_000L, sbn.musicTrackDuration)
        assertEquals("content://covers/1", sbn.musicCoverUri)
        assertEquals("com.example.player", sbn.musicPackage)
        // The playback state is exposed as a MediaState ordinal, so it is compared to PLAYING's
        // ordinal, not to the enum itself.
        assertEquals(MediaState.PLAYING.ordinal, sbn.musicState)
    }

    @Test
    fun aPlayerPostedBeforeTheMusicServiceIsBoundIsPassedOverQuietly() {
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        var crash: Throwable? = null
        // Any uncaught error on this thread is captured here so the test can assert that none
        // happened; the previous handler is put back in finally.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crash = e }
        try {
            // start() is not called here, so SBNService is never bound, which is the case under
            // test.
            val listener = Robolectric.buildService(NotificationService::class.java).create().get()
            val n = post(1, "com.example.player", "Song", 1000)
            shadowOf(listener).addActiveNotification(n)
            listener.onNotificationPosted(n)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertNull(crash)
    }

    @Test
    fun aPausedPlayersNextTrackShowsAfterTheSessionsChange() {
        val app = RuntimeEnvironment.getApplication()
        val session = MediaSession(app, "player")
        // Sets package, playback state and title on a controller, so both controllers in this test
        // are set up alike.
        fun MediaController.with(state: Int, title: String) = apply {
            shadowOf(this).setPackageName("com.example.player")
            shadowOf(this).setPlaybackState(PlaybackState.Builder().setState(state, 0, 1f).build())
            shadowOf(this).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build())
        }
        val sessions = app.getSystemService(MediaSessionManager::class.java)
        shadowOf(sessions).addController(session.controller.with(PlaybackState.STATE_PLAYING, "First"))
        val (listener, sbn) = start()
        val n = post(1, "com.example.player", "Song", 1000)
        shadowOf(listener).addActiveNotification(n)
        listener.onNotificationPosted(n)
        waitFor("the first track") { sbn.musicTitle == "First" }

        // The system hands the listener new controllers of the same session, paused now
        val again = MediaController(app, session.sessionToken).with(PlaybackState.STATE_PAUSED, "First")
        // The session listener is private, so reflection reads mSessionListener to call
        // onActiveSessionsChanged as the system would. Renaming that field breaks this test.
        val sessionListener = NotificationService::class.java.getDeclaredField("mSessionListener")
            .apply { isAccessible = true }.get(listener) as MediaSessionManager.OnActiveSessionsChangedListener
        sessionListener.onActiveSessionsChanged(listOf(again))
        // Paused, the player moves on to its next track
        val next = MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Second").build()
        shadowOf(again).setMetadata(next)
        // executeOnMetadataChanged only invokes callbacks registered on again. The new title
        // therefore reaches the music state only if the listener registered on the new controller
        // when the sessions changed.
        shadowOf(again).executeOnMetadataChanged(next)
        // Idling lets any work posted to the main thread run before the title is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Second", sbn.musicTitle)
    }
}
