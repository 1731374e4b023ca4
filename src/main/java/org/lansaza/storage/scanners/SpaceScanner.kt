/*
 * Scans a folder of one space's store by running a FileScanner on that folder, then replaces each
 * file URI with a space URI.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.config.SpaceId
import org.lansaza.storage.ScanResult
import org.lansaza.storage.SpaceStore
import org.lansaza.storage.UriFactory

class SpaceScanner(private val spaceId: SpaceId) : Scanner {
    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScanResult> {
        return FileScanner(SpaceStore.forSpace(spaceId).getFolder(context, folder))
            .scan(context, "", filter)
            .map {
                // trim drops the slash an empty folder leaves, so folder "" and name "a" give "a",
                // not "/a".
                ScanResult(
                    UriFactory.spaceUri(spaceId, "$folder/${it.name}".trim('/')).toString(),
                    it.name
                )
            }
    }
}
