/*
 * Lists watch nodes reachable over the Wearable API, and gzip-compresses strings and bytes for
 * transfer. getConnectedNodes pairs each connected node with whether it is also reachable with the
 * build's watch capability, and returns any failure as a Result instead of throwing. The compress
 * and decompress extensions log a failure and return null, and the OrThrow forms turn that null
 * into an exception.
 */
package org.lansaza.watch.sync

import android.content.Context
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.tasks.await

import org.lansaza.config.BuildEnv
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.watch.WatchNodeInfo

object WatchSyncTools {
    suspend fun getConnectedNodes(context: Context): Result<List<WatchNodeInfo>> {
        return try {
            val nodes = Wearable.getNodeClient(context).connectedNodes.await()
            val capabilityInfo = Wearable.getCapabilityClient(context)
                .getCapability(BuildEnv.getWatchCapability(), CapabilityClient.FILTER_REACHABLE)
                .await()
            // A node is marked capable only if its id appears in the reachable capability set;
            // underscores in display names become spaces.
            Result.success(nodes.map { node ->
                WatchNodeInfo(
                    node.id,
                    node.displayName.replace("_", " "),
                    node.isNearby,
                    capabilityInfo.nodes.any {
                        it.id == node.id
                    }
                )
            })
        } catch (e: Exception) {
            kotlin.Result.failure(e)
        }
    }
}

fun ByteArray.compressOrThrow(): ByteArray {
    return compress() ?: throw Exception("Failed to compress data")
}

fun String.compressOrThrow(): ByteArray {
    // toByteArray encodes as UTF-8, the same charset decompress uses to rebuild the string.
    return toByteArray().compressOrThrow()

}

fun ByteArray.compress(): ByteArray? {
    return try {
        val os = ByteArrayOutputStream(this.size)
        // use closes the gzip stream, which writes its trailer, before os is read; reading any
        // earlier would return truncated output.
        GZIPOutputStream(os).use { zos ->
            zos.write(this)
        }
        os.toByteArray()
    } catch (ex: Exception) {
        AppLog.errorWithException(logTag(), "Failed to compress data", ex)
        null
    }
}

fun ByteArray.decompress(): String? {
    try {
        val bis = ByteArrayInputStream(this)
        val gis = GZIPInputStream(bis)
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len: Int
        gis.use {
            // Copies the inflated stream in chunks of at most 1024 bytes until read returns -1.
            while (gis.read(buffer).also { len = it } != -1) {
                out.write(buffer, 0, len)
            }
        }
        return out.toString(StandardCharsets.UTF_8.name())
    } catch (ex: Exception) {
        AppLog.errorWithException(logTag(), "Failed to decompress data", ex)
    }
    return null
}

fun ByteArray.decompressOrThrow(): String {
    return decompress() ?: throw Exception("Failed to decompress data")
}
