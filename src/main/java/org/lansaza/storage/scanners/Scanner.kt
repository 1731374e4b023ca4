package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.ScanResult

/**
 * Lists the files of one source (assets, a folder, an archive, a space) whose names pass a filter.
 */
interface Scanner {
    suspend fun scan(context: Context, folder: String, filter: (String) -> Boolean): List<ScanResult>
}
