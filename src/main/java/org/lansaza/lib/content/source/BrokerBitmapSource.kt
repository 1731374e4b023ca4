/*
 * Turns Kustom URIs into bitmaps by asking the matching broker, with the URI's type choosing the
 * branch: notification large icons, music album art, or a watch complication's small image, photo
 * image or monochromatic icon. The broker comes from the supplied KContext when it has one,
 * otherwise from the shared BrokerManager. fetch ends in an IOException for any type or sub-case
 * it does not handle, so callers see one failure path. The nested factory accepts Kustom URIs with
 * a bitmap or icon authority and builds a source that keeps the caller's KContext.
 */
package org.lansaza.lib.content.source

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.KustomUri
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.MusicBroker
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.MathUtils
import org.lansaza.watch.brokers.ComplicationDataBroker
import org.lansaza.watch.WatchComplicationType
import java.io.IOException
import java.util.Locale

/**
 * Implements a [ContentSource] able to load bitmap resources produced by brokers
 *
 */
internal class BrokerBitmapSource(uri: String, private val kContext: KContext?) : ContentSource<Bitmap>(uri) {

    /**
     * Parsed once at construction; every method reads the type and path segments from this object
     * rather than from the raw string.
     */
    private val kUri = KustomUri.Builder(uri).build()

    /**
     * Prefers the broker held by the KContext; the app-wide BrokerManager instance is used when
     * kContext is null or returns no broker for the type.
     */
    private fun getBroker2(context: Context, type: BrokerType): Broker {
        return kContext?.getBroker(type)
                ?: BrokerManager.getInstance(context).getBroker(type);
    }

    override fun isAvailable(context: Context): Boolean {
        return true
    }

    override fun exists(context: Context): Boolean = false

    override fun getOutputClass(): Class<Bitmap> = Bitmap::class.java

    /**
     * Only notification URIs report a size, taken from the first path segment parsed as a number;
     * any other type gives 0, and so does a segment that fails to parse, with the failure only
     * logged.
     */
    override fun getSize(context: Context): Long {
        var size: Long = 0

        try {
            if (kUri.type == "notification") {
                size = kUri.getPathSegment(0).toLong()
            }
        } catch (ignored: Exception) {
            AppLog.warn(logTag(), "Unable to parse uri: $this")
        }

        return size;
    }

    override fun isLocal(): Boolean {
        return false
    }

    @Throws(IOException::class)
    override fun fetch(context: Context, options: LoadOptions): Bitmap? {
        val pathSegments = kUri.toUri().pathSegments

        when (kUri.type) {
            "notification" -> {
                // type [small, large]
                val type = pathSegments[2]
                // id, optionally prefixed with "s"
                var id = pathSegments[3]
                // For example a segment of "s42" sets smallId and leaves "42" as the id that is
                // converted and passed to the broker.
                val smallId = id.startsWith("s")
                if (smallId) {
                    id = id.substring(1)
                }
                val notifId = MathUtils.toInt(id);

                // Only the large type is served here; a small type falls through to the
                // IOException at the end of the method.
                if ("large" == type) {
                    val broker = getBroker2(context, BrokerType.NOTIFICATION) as NotificationBroker
                    return broker.getBitmap(notifId, smallId)
                }
            }
            "music" -> {
                val broker = getBroker2(context, BrokerType.MUSIC) as MusicBroker
                return broker.albumArt
            }
            "complication" -> {
                // format /complication/{id}/{type}
                val id = pathSegments.getOrNull(2)?.toIntOrNull()
                    ?: throw IOException("Invalid complication ID: $kUri");

                val type = pathSegments.getOrNull(3)?.run {
                    try {
                        // Trimming and upper-casing with Locale.ROOT lets " limg" match LIMG
                        // whatever the device locale; an unknown name becomes null and then the
                        // IOException below, as does a missing segment.
                        WatchComplicationType.valueOf(trim().uppercase(Locale.ROOT));
                    } catch (e: IllegalArgumentException) {
                        null;
                    }
                } ?: throw IOException("Invalid complication Type: $kUri");

                val broker = getBroker2(context, BrokerType.COMPLICATION) as ComplicationDataBroker
                // Only SIMG, LIMG and ICON (the monochromatic image) produce a bitmap; other
                // complication types reach the exception at the end.
                if (type == WatchComplicationType.SIMG) {
                    return broker.getSmallImage(id)
                } else if (type == WatchComplicationType.LIMG) {
                    return broker.getPhotoImage(id)
                } else if (type == WatchComplicationType.ICON) {
                    // The image is first loaded as a Drawable with the context and then converted;
                    // a null at either step makes the method return null instead of throwing.
                    return broker.getMonochromaticImage(id)?.loadDrawable(context)?.toBitmap()
                }
            }
        }
        // Reached by unknown URI types, by notification URIs whose type isn't large, and by
        // complication types that have no image branch above.
        throw IOException("Unsupported parceled bitmap: $kUri");
    }

    class BrokerBitmapSourceFactory : SourceFactory() {
        override fun matches(uri: String): Boolean {
            // Only Kustom uri strings whose authority is "bitmap" or "icon" (a complication's
            // icon) are accepted.
            return KustomUri.isKuriString(uri) && KustomUri.Builder(uri).build().getAuthority2() in setOf("bitmap", "icon")
        }

        override fun create(
            uri: String,
            kContext: KContext?
        ): ContentSource<*> {
            return BrokerBitmapSource(uri, kContext)
        }
    }
}
