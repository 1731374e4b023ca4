package org.lansaza.lib

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import org.lansaza.config.Space
import org.lansaza.config.SpaceId
import java.io.FileNotFoundException

/**
 * Read-only provider of per space data. The uri names the space by variant and index, then what is
 * asked, as UriBuilder makes it: content://<package>.provider/<variant>/<id>/<what>; the subclass
 * answers for that [Space].
 */
abstract class BaseProvider : ContentProvider() {

    abstract fun query(context: Context, spaceId: Space): Cursor?

    @Throws(FileNotFoundException::class)
    abstract fun openFile(context: Context, spaceId: Space): ParcelFileDescriptor?

    override fun onCreate(): Boolean = true

    /**
     * The space the uri names, or null when it names none.
     */
    protected fun spaceOf(uri: Uri): Space? {
        val segments = uri.pathSegments
        val variant = segments.getOrNull(0) ?: return null
        val id = segments.getOrNull(1)?.toIntOrNull() ?: return null
        return SpaceId(variant, id)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val space = spaceOf(uri) ?: return null
        return query(context!!, space)
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val space = spaceOf(uri) ?: throw FileNotFoundException("No space in $uri")
        return openFile(context!!, space)
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        throw UnsupportedOperationException("Read only provider")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("Read only provider")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("Read only provider")
}
