/*
 * Runs a list of scanners, seeded with an assets scanner, against a query and filter, and emits
 * each scanner's result as one element of a flow on the IO dispatcher. A scanner that throws
 * IOException is logged and skipped, so the remaining scanners still run.
 */
package org.lansaza.storage

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.TAG
import org.lansaza.storage.scanners.AssetsScanner
import org.lansaza.storage.scanners.Scanner

class ScannerRegistry {

    private val scanners = arrayListOf<Scanner>(AssetsScanner())

    /**
     * Returns this registry so that calls can be chained; scanners run in the order they were
     * added.
     */
    fun addScanner(source: Scanner): ScannerRegistry {
        scanners.add(source)
        return this
    }

    suspend fun scan(context: Context, query: String, filter: (String) -> Boolean) : Flow<List<ScanResult>?>
        = withContext(Dispatchers.IO) {
            // The flow is cold, so no scanner runs until it is collected, and each collection
            // scans again.
            flow {
                scanners.forEach {
                    try {
                        val result = it.scan(context, query, filter)
                        emit(result)
                    } catch (e: IOException) {
                        AppLog.warnWithException(TAG, "Unable to scan source: $it", e)
                    }
                }
            }.flowOn(Dispatchers.IO)
        }
}
