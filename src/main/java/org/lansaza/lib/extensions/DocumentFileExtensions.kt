@file:JvmName("DocumentFileExtensions")

package org.lansaza.lib.extensions

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import java.io.InputStream
import java.io.OutputStream

/**
 * The child folder of that name, null when missing or not a folder.
 */
fun DocumentFile.findFolder(name: String): DocumentFile? =
    findFile(name)?.takeIf { it.isDirectory }

/**
 * The child folder of that name, created when missing.
 */
fun DocumentFile.getOrCreateFolder(name: String): DocumentFile? =
    findFolder(name) ?: createDirectory(name)

/**
 * Readies a folder for presets: a ".nomedia" file keeps media scanners out of it.
 */
fun DocumentFile.prepareFolder() {
    if (isDirectory && findFile(".nomedia") == null) {
        createFile("application/octet-stream", ".nomedia")
    }
}

/**
 * Names of the children, null when they can't be listed.
 */
fun DocumentFile.listChildNames(context: Context): List<String>? {
    if (!isDirectory || !canRead()) return null
    return listFiles().mapNotNull { it.name }
}

/**
 * The files in the folder, and with [recursive] those of its sub folders too.
 */
fun DocumentFile.listFiles(recursive: Boolean): List<DocumentFile> {
    val result = mutableListOf<DocumentFile>()
    listFiles().forEach { child ->
        if (child.isDirectory) {
            if (recursive) result.addAll(child.listFiles(true))
        } else {
            result.add(child)
        }
    }
    return result
}

fun DocumentFile.openInputStream(context: Context): InputStream? =
    context.contentResolver.openInputStream(uri)

fun DocumentFile.openOutputStream(context: Context): OutputStream? =
    context.contentResolver.openOutputStream(uri, "wt")
