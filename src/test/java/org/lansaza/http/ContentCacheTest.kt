package org.lansaza.http

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import java.io.File
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.api.preset.PresetFile
import org.lansaza.api.preset.PresetInfo
import org.lansaza.api.preset.glide.PresetFileModelLoader
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentCacheTest {

    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aCacheFileWrittenFromTheLinkIsListedWithItsTime() {
        val cache = ContentCache.getInstance(ctx)
        val file = HttpClient.getInstance(ctx).writeCacheFile("abc123", 1_700_000_000_000L) { it.write(byteArrayOf(1, 2, 3)) }
        assertTrue(cache.listEntries().contains(ContentCache.Entry("abc123", 1_700_000_000_000L)))
        assertArrayEquals(byteArrayOf(1, 2, 3), cache.getFile("abc123")!!.readBytes())
        assertEquals(file, cache.getFile("abc123"))

        // A url's cached copy is found under its key
        val uri = Uri.parse("http://example.org/a.png")
        assertFalse(HttpClient.getInstance(ctx).exists(uri))
        HttpClient.getInstance(ctx).writeCacheFile(ContentCache.keyFor(uri.toString()), 1L) { it.write(7) }
        assertTrue(HttpClient.getInstance(ctx).isValid(uri))
        assertEquals(1L, HttpClient.getInstance(ctx).getCachedFile(uri).length())
    }

    @Test
    fun presetInfoAndThumbnailAreReadFromAPresetArchive() {
        val json = """{"preset_info":{"title":"Clock","author":"Me","archive":"kfile://x/y.zip"},"preset_root":{}}"""
        val info = PresetInfo.Builder(json.byteInputStream()).build()
        assertEquals("Clock", info.title)
        assertEquals("kfile://x/y.zip", info.archive)

        val zip = File(ctx.cacheDir, "p.kwch")
        ZipOutputStream(zip.outputStream()).use { out ->
            listOf("preset.json" to json.toByteArray(), "a.png" to byteArrayOf(9), "preview.png" to byteArrayOf(4, 2)).forEach {
                out.putNextEntry(ZipEntry(it.first)); out.write(it.second); out.closeEntry()
            }
        }
        var data: ByteArray? = null
        PresetFileModelLoader(ctx).buildLoadData(PresetFile(zip.path), 10, 10, Options())!!.fetcher
            .loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
                override fun onDataReady(d: InputStream?) { data = d!!.readBytes() }
                override fun onLoadFailed(e: Exception) { throw e }
            })
        assertArrayEquals(byteArrayOf(4, 2), data)
    }
}
