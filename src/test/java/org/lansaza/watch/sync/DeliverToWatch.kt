package org.lansaza.watch.sync

import com.google.android.gms.wearable.MessageEvent
import org.robolectric.Robolectric
import java.io.ByteArrayOutputStream

/** Test helper: the phone's message reaches the watch's sync service, as the data layer hands it over. */
fun deliverToWatch(data: WatchSyncData) {
    val bytes = ByteArrayOutputStream().also { data.writeToStream(it) }.toByteArray()
    Robolectric.buildService(WatchWearSyncService::class.java).create().get().onMessageReceived(object : MessageEvent {
        override fun getRequestId() = 1
        override fun getPath() = data.path
        override fun getData() = bytes
        override fun getSourceNodeId() = "phone"
    })
}
