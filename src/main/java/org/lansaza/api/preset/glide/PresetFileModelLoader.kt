/*
 * Gives Glide an InputStream for a PresetFile by opening the archive at its path and reading one
 * image entry into memory. buildLoadData pairs a cache key for the model with a ThumbnailFetcher.
 * The fetcher picks an image from the zip's top level, reads it whole and passes it to Glide,
 * reporting any failure through the callback.
 */
package org.lansaza.api.preset.glide

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import org.lansaza.api.preset.PresetFile
import org.lansaza.config.variants.PresetVariant
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.zip.ZipFile

/**
 * Loads the thumbnail of a preset archive: its top-level image entry, the preset's preview first.
 */
class PresetFileModelLoader(context: Context) : ModelLoader<PresetFile, InputStream> {

    private val context: Context = context.applicationContext ?: context

    override fun buildLoadData(model: PresetFile, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> =
        ModelLoader.LoadData(PresetFileKey(model), ThumbnailFetcher(File(model.getPath())))

    /**
     * Every PresetFile is accepted; a path that is not a readable zip fails later, in loadData.
     */
    override fun handles(model: PresetFile): Boolean = true

    private class ThumbnailFetcher(private val archive: File) : DataFetcher<InputStream> {

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                ZipFile(archive).use { zip ->
                    val images = zip.entries().toList().filter {
                        // Only top-level files count, since an entry name containing a slash lies
                        // inside a folder. The extension test ignores case, so "PREVIEW.JPG"
                        // matches.
                        !it.isDirectory && !it.name.contains('/') &&
                                IMAGE.containsMatchIn(it.name)
                    }
                    // An entry named like the primary variant's thumbnail wins; otherwise the
                    // first image in the zip's entry order is used.
                    val entry = images.firstOrNull { it.name == PresetVariant.primaryVariant.thumbnailEntryName } ?: images.firstOrNull()
                        ?: throw FileNotFoundException("No thumbnail in $archive")
                    // Read whole: the zip is closed before Glide decodes
                    callback.onDataReady(ByteArrayInputStream(zip.getInputStream(entry).use { it.readBytes() }))
                }
            } catch (e: Exception) {
                // Any failure, such as a missing file, a damaged zip or an archive with no image,
                // reaches Glide as a failed load instead of being thrown.
                callback.onLoadFailed(e)
            }
        }

        /**
         * Nothing stays open after loadData returns, so there is nothing to release or stop.
         */
        override fun cleanup() {}

        override fun cancel() {}

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }

    private companion object {
        val IMAGE = Regex("\\.(jpe?g|png|webp)$", RegexOption.IGNORE_CASE)
    }
}
