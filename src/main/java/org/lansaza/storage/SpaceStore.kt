package org.lansaza.storage

import android.content.Context
import java.io.File
import java.io.IOException
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.ConfigVariants

/**
 * The files of one space (fonts, images and other preset assets), in
 * <files dir>/spaces/<variant>/<id>.
 */
class SpaceStore private constructor(val spaceId: SpaceId) {

    /** The space's folder; made when missing. */
    fun rootDir(context: Context): File = folderOf(context, spaceId).apply { mkdirs() }

    /** A sub folder of the space; made when missing. */
    fun getFolder(context: Context, folder: String): File =
        (if (folder.isEmpty()) rootDir(context) else File(rootDir(context), folder)).apply { mkdirs() }

    /**
     * A file of the space by its relative path; [create] makes its parent folders. Paths that
     * leave the space's folder are refused.
     */
    @Throws(IOException::class)
    fun resolveFile(context: Context, name: String, create: Boolean): File {
        val root = rootDir(context).canonicalFile
        val file = File(root, name).canonicalFile
        if (!file.path.startsWith(root.path + File.separator)) {
            throw IOException("Path outside of space: $name")
        }
        if (create) file.parentFile?.mkdirs()
        return file
    }

    /**
     * Records a space as present on this device.
     */
    class Editor internal constructor(private val spaceId: SpaceId) {
        fun commit(context: Context): Boolean = folderOf(context, spaceId).let { it.isDirectory || it.mkdirs() }
    }

    companion object {

        private fun spacesDir(context: Context) = File(context.filesDir, "spaces")

        private fun folderOf(context: Context, spaceId: SpaceId) =
            File(File(spacesDir(context), spaceId.variant), spaceId.id.toString())

        @JvmStatic
        fun forSpace(spaceId: SpaceId): SpaceStore = SpaceStore(spaceId)

        /** The space with this index in the default variant. */
        @JvmStatic
        fun forId(id: Int): SpaceStore = forSpace(SpaceId(ConfigVariants.defaultVariant(), id))

        @JvmStatic
        fun save(spaceId: SpaceId): Editor = Editor(spaceId)

        /**
         * Every space saved on this device, of every variant, by variant then index.
         */
        @JvmStatic
        fun getSpaces(context: Context): List<SpaceId> =
            (spacesDir(context).listFiles() ?: emptyArray())
                .filter { it.isDirectory }
                .sortedBy { it.name }
                .flatMap { variant ->
                    (variant.listFiles() ?: emptyArray())
                        .filter { it.isDirectory }
                        .mapNotNull { it.name.toIntOrNull() }
                        .sorted()
                        .map { SpaceId(variant.name, it) }
                }
    }
}
