/*
 * Lists zip archive entries that pass the filter and whose full path starts with the folder
 * prefix, giving each an archive URI and its last path segment as name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.ScanResult
import org.lansaza.storage.UriFactory
import java.io.File
import java.util.zip.ZipFile

class ZipScanner(private val archive: File?) : Scanner {

    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScanResult> {
        // A null, missing, non-file or unreadable archive returns an empty list before any zip is
        // opened.
        val safeArchive = archive?.takeIf { it.exists() && it.isFile && it.canRead() } ?: return emptyList()
        // The filter sees the full entry path, and the prefix test is a plain string match;
        // "img/a.png" yields the name "a.png".
        return ZipFile(safeArchive).use { zip ->
            zip.entries().toList()
                .filter { filter(it.name) && it.name.startsWith(folder) }
                .map { entry ->
                    ScanResult(
                        UriFactory.archiveUri(
                            safeArchive.absolutePath,
                            entry.name
                        ).toString(), entry.name.split('/').last()
                    )
                }
        }
    }
}
