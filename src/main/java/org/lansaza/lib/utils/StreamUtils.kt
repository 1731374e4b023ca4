package org.lansaza.lib.utils

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Reading inside zip archives given as streams.
 */
object StreamUtils {

    /**
     * @return a stream of the archive's entry [entryName]; closing it closes [archive]
     * @throws FileNotFoundException when there is no such entry
     */
    @JvmStatic
    @Throws(IOException::class)
    fun entryStream(archive: InputStream, entryName: String): InputStream {
        val name = entryName.trimStart('/')
        val zip = ZipInputStream(archive)
        var entry = zip.nextEntry
        while (entry != null) {
            if (!entry.isDirectory && entry.name.trimStart('/') == name) return zip
            entry = zip.nextEntry
        }
        zip.close()
        throw FileNotFoundException("No entry $entryName in archive")
    }

    /**
     * @return names of the files directly inside folder [path] of the archive ("" for its root)
     */
    @JvmStatic
    @Throws(IOException::class)
    fun listFiles(archive: InputStream, path: String): List<String> {
        val folder = path.trim('/').let { if (it.isEmpty()) "" else "$it/" }
        val result = ArrayList<String>()
        ZipInputStream(archive).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val name = entry.name.trimStart('/')
                if (!entry.isDirectory && name.startsWith(folder)) {
                    val rest = name.substring(folder.length)
                    if (rest.isNotEmpty() && !rest.contains('/')) result.add(rest)
                }
                entry = zip.nextEntry
            }
        }
        return result
    }
}
