/*
 * Finds a folder under the given DocumentFile tree and returns one ScanResult per child name the
 * filter accepts, each with an external-storage URI built from folder and name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.findFolder
import org.lansaza.lib.extensions.listChildNames
import org.lansaza.storage.ScanResult
import org.lansaza.storage.UriFactory

class DocumentFileScanner(private val storage: DocumentFile) : Scanner {
    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScanResult> {
        val results = mutableListOf<ScanResult>()
        // If the folder is not found or its listing is null, the safe-call chain skips the loop
        // and the empty list is returned.
        storage
            .findFolder(folder)
            ?.listChildNames(context)
            ?.forEach { spaceName ->
                val spaceUri = UriFactory.extUri("$folder/$spaceName").toString()
                // The filter sees only the bare child name.
                if (filter(spaceName)) {
                    results.add(ScanResult(spaceUri, spaceName))
                }
            }
        return results
    }
}
