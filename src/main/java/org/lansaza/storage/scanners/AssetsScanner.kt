/*
 * Lists one folder of the app's assets, keeps the entry names the filter accepts, and pairs each
 * with an assets URI built from folder and name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.ScanResult
import org.lansaza.storage.UriFactory

class AssetsScanner : Scanner {
    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScanResult> {
        // A null listing ends the scan with an empty list.
        val list = context.getAssets().list(folder) ?: return emptyList()
        return list.filter { filter(it) }
            .map { entry ->
                ScanResult(UriFactory.assetsUri("$folder/$entry").toString(), entry)
            }
    }
}
