@file:JvmName("ZipExtensions")

package org.lansaza.lib.extensions

import java.io.FileNotFoundException
import java.io.FilterInputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * An entry of a zip stream, read through [stream].
 */
class ZipEntryStream(val entry: ZipEntry, private val input: ZipInputStream) {
    /**
     * The entry's data; closing it closes the zip stream.
     */
    fun stream(): InputStream = input
}

/**
 * Moves the stream to the entry of that name.
 *
 * @throws FileNotFoundException when the zip has no such entry
 */
fun ZipInputStream.zipEntry(name: String): ZipEntryStream {
    var entry = nextEntry
    while (entry != null) {
        if (entry.name == name) return ZipEntryStream(entry, this)
        entry = nextEntry
    }
    close()
    throw FileNotFoundException("No entry $name in archive")
}

/**
 * Calls [block] for each file entry with a stream of its data (that [block] must not close).
 */
fun ZipInputStream.eachEntryReader(block: (ZipEntry, InputStream) -> Unit) {
    val entryStream = object : FilterInputStream(this) {
        override fun close() {
            // Closing the entry must not close the zip
        }
    }
    var entry = nextEntry
    while (entry != null) {
        if (!entry.isDirectory) block(entry, entryStream)
        closeEntry()
        entry = nextEntry
    }
}
