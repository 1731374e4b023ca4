package org.lansaza.storage

import android.content.Context
import android.net.Uri
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.storage.scanners.FileScanner
import org.lansaza.storage.scanners.SpaceScanner
import org.lansaza.storage.scanners.ZipScanner
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScannersTest {

    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val isPreset: (String) -> Boolean = { it.endsWith(".kwch") }

    @Test
    fun scannersListPresetsOfAFolderAZipAndASpace() = runBlocking {
        val root = File(ctx.cacheDir, "scan").apply { mkdirs() }
        File(root, "presets").mkdirs()
        File(root, "presets/one.kwch").writeText("{}")
        File(root, "presets/notes.txt").writeText("x")
        val zip = File(root, "pack.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            listOf("presets/two.kwch", "presets/img.png", "other/three.kwch").forEach {
                out.putNextEntry(ZipEntry(it)); out.write(1); out.closeEntry()
            }
        }
        val space = SpaceId("watch", 2)
        File(SpaceStore.forSpace(space).getFolder(ctx, "presets"), "four.kwch").writeText("{}")

        val results = ScannerRegistry()
            .addScanner(FileScanner(root))
            .addScanner(ZipScanner(zip))
            .addScanner(SpaceScanner(space))
            .scan(ctx, "presets", isPreset)
            .toList()
            .filterNotNull()
        // Assets first (none here), then each added scanner in order
        assertEquals(listOf(emptyList(), listOf("one.kwch"), listOf("two.kwch"), listOf("four.kwch")),
            results.map { list -> list.map { it.name } })
        val zipUri = Uri.parse(results[2][0].uri)
        assertEquals(UriFactory.ARCHIVE_SCHEME, zipUri.scheme)
        assertEquals("presets/two.kwch", zipUri.getQueryParameter(UriFactory.PATH_PARAM))
        assertEquals("presets/four.kwch", Uri.parse(results[3][0].uri).getQueryParameter(UriFactory.PATH_PARAM))
        assertTrue(SpaceStore.getSpaces(ctx).contains(space))
    }

    @Test
    fun uriFactoryRoundTrip() {
        val space = SpaceId("watch", 7)
        val uri = UriFactory.parseUri(UriFactory.spaceUri(space, "fonts/a b.ttf").toString())
        assertEquals(UriFactory.SPACE_SCHEME, uri.scheme)
        assertEquals(space.toPath(), uri.path)
        assertEquals("fonts/a b.ttf", uri.getQueryParameter(UriFactory.PATH_PARAM))
        assertEquals(space, SpaceId.fromId(space.key))

        val archive = UriFactory.parseUri(UriFactory.archiveUri("/sd/p.zip", "preset.json").toString())
        assertEquals("/sd/p.zip", archive.path)
        assertEquals("preset.json", archive.getQueryParameter(UriFactory.PATH_PARAM))
        assertEquals("/a/b.png", UriFactory.parseUri(UriFactory.assetsUri("/a/b.png").toString()).path)
    }

    @Test
    fun aRequestCanSkipFetchApartFromCache() {
        val request = DataSourceRequest.newBuilder(Uri.parse("http://x/y")).enableSkipFetch().build()
        assertTrue(request.skipFetch)
        assertEquals(false, request.skipCache)
    }
}
