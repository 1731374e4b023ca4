/*
 * Gives the watch face a playing media session and posts notifications through a
 * NotificationService built by Robolectric. It then waits until the ni() and mi() items show them.
 * The session's controller is registered with the MediaSessionManager shadow. Each notification is
 * added to the listener's active list and then announced through onNotificationPosted.
 */
package org.lansaza.lib.parser.functions

import android.app.Notification
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Process
import android.service.notification.StatusBarNotification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.music.NotificationService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * ni and mi on the watch face read what the notification listener hands to SBNService: the posted
 * notifications and the playing media session, and follow the next notification.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MusicNotificationFunctionsTest {

    @Test
    fun readsNotificationsAndMusic() {
        val face = WatchFaceTexts("\$ni(count)\$ \$ni(title, 0)\$", "\$mi(artist)\$ - \$mi(title)\$ \$mi(state)\$ \$mi(len)\$", "\$mi(cover)\$")
        val session = MediaSession(face.app, "player")
        // The controller's package is the same as the first notification's package.
        shadowOf(session.controller).setPackageName("com.example.player")
        shadowOf(session.controller).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        // mi(len) shows the 180000 ms duration as 180.
        shadowOf(session.controller).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_ARTIST, "The Artist")
            .putString(MediaMetadata.METADATA_KEY_TITLE, "The Title").putLong(MediaMetadata.METADATA_KEY_DURATION, 180_000).build())
        shadowOf(face.app.getSystemService(MediaSessionManager::class.java)).addController(session.controller)
        // Built and created by Robolectric rather than bound by the system.
        val listener = Robolectric.buildService(NotificationService::class.java).create().get()
        // The post time is 1000 × id, so each higher id is newer.
        fun post(id: Int, pkg: String, title: String) {
            val n = StatusBarNotification(pkg, pkg, id, null, 1000, 0, Notification.Builder(face.app, "c").setContentTitle(title).build(),
                Process.myUserHandle(), null, 1000L * id)
            shadowOf(listener).addActiveNotification(n)
            listener.onNotificationPosted(n)
        }
        post(1, "com.example.player", "Song")
        // cover is not a valid music parameter, so the third item shows error text.
        assertEquals(listOf("1 Song", "The Artist - The Title PLAYING 180", "err: Invalid music parameter: cover"),
            face.texts { it[0] == "1 Song" && it[1] == "The Artist - The Title PLAYING 180" })
        // The second notification, posted later, becomes index 0, and the count rises to 2.
        post(2, "com.example.chat", "Message")
        assertEquals("2 Message", face.texts { it[0] == "2 Message" }[0])
    }
}
