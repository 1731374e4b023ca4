/*
 * Writes a plain file and a zip archive into one space's storage through SpaceStore, then reads
 * both back through KFile to show that a relative path is looked up in that space. resolve returns
 * null when nothing exists at the path. A resolved KFile can be rebuilt with an archive path, so
 * that the same path names an entry inside the zip.
 */
package org.lansaza.lib.io

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.lib.KFile
import org.lansaza.storage.SpaceStore
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class SpaceBackendTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val space = SpaceId("test", 3)

    @Test
    fun relativeFileResolvesToTheSpaceAndReadsItsArchiveEntries() {
        val store = SpaceStore.forSpace(space)
        store.resolveFile(ctx, "fonts/a.txt", true).writeText("plain")
        // The zip must be closed by use before it is read; otherwise its central directory is
        // never written and the entry cannot be found.
        ZipOutputStream(store.resolveFile(ctx, "pack.zip", true).outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("dir/b.txt"))
            zip.write("entry".toByteArray())
            zip.closeEntry()
        }

        val resolved = KFile.Builder().withPath("fonts/a.txt").build().resolve(ctx, space)
        assertNotNull(resolved)
        assertEquals("plain", resolved!!.openSource(ctx).stream.bufferedReader().readText())

        val entry = KFile.Builder(resolved).withArchivePath("pack.zip").withPath("dir/b.txt").build()
        assertEquals("entry", entry.openSource(ctx).stream.bufferedReader().readText())

        assertNull(KFile.Builder().withPath("fonts/none.txt").build().resolve(ctx, space))
    }
}
