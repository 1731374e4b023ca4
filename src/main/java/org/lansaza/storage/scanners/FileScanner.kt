/*
 * Lists the direct children of a folder under the base path, files and folders alike, and returns
 * each accepted child's file URI with its name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.ScanResult
import java.io.File

class FileScanner(private val path: File) : Scanner {
    override suspend fun scan(
        context: Context,
        folder: String,
        filter: (String) -> Boolean
    ): List<ScanResult> {
        // A missing path, a non-directory or a null listing gives an empty list.
        return File(path, folder)
            .takeIf { it.exists() && it.isDirectory }
            ?.listFiles()
            ?.filter {
                filter(it.name)
            }
            ?.map {
                ScanResult(it.toURI().toString(), it.name)
            }
            ?: emptyList()
    }
}
