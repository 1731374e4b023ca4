/*
 * Builds a small preset archive in the app cache and reads its thumbnail through the model loader
 * that Glide registered for PresetFile, calling the fetcher directly instead of going through a
 * Glide request.
 */
package org.lansaza.api.preset.glide

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.api.preset.PresetFile
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Glide, set up by the app's Glide module, loads a preset archive's thumbnail. */
@RunWith(RobolectricTestRunner::class)
class PresetThumbnailTest {

    @Test
    fun glideReadsThePreviewEntryOfAPresetArchive() {
        val ctx = RuntimeEnvironment.getApplication()
        val archive = File(ctx.cacheDir, "clock.zip")
        // preview.png is the last of three entries and is the only one holding "thumb", so reading
        // "thumb" shows the preview entry was chosen rather than the first.
        ZipOutputStream(archive.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json")); zip.write("{}".toByteArray())
            zip.putNextEntry(ZipEntry("fonts/a.png")); zip.write("font".toByteArray())
            zip.putNextEntry(ZipEntry("preview.png")); zip.write("thumb".toByteArray())
        }
        val model = PresetFile(archive.path)
        val loader = Glide.get(ctx).registry.getModelLoaders(model).first()
        var read: String? = null
        @Suppress("UNCHECKED_CAST")
        (loader.buildLoadData(model, 10, 10, Options())!!.fetcher as DataFetcher<InputStream>)
            .loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
                override fun onDataReady(data: InputStream?) { read = data!!.reader().readText() }
                // Rethrowing makes a failed load fail the test.
                override fun onLoadFailed(e: Exception) { throw e }
            })
        // The check runs right after loadData, so it relies on the fetcher calling onDataReady
        // before returning; a later callback would leave read null.
        assertEquals("thumb", read)
    }
}
