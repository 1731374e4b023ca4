package org.lansaza.storage

import android.net.Uri
import org.lansaza.config.SpaceId
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.TAG

object UriFactory {

    const val ARCHIVE_SCHEME = "archive"
    const val ASSETS_SCHEME = "assets"
    const val EXT_SCHEME = "ext"
    const val SPACE_SCHEME = "space"
    const val PATH_PARAM = "path"

    /**
     * Gets an [Uri] for accessing a file stored in an archive.
     *
     * @param archivePath the path that describes the absolute path of the archive a file belongs to.
     * @param filePath the path describing the full path of the file that belongs to the archive
     *
     * @return the [Uri].
     */
    fun archiveUri(archivePath: String, filePath: String): Uri {
        // The archive path becomes the uri path and the inner file path goes in the path query
        // parameter. For example, /a/b.zip and img/x.png give path /a/b.zip with path=img/x.png.
        return Uri.Builder()
            .scheme(ARCHIVE_SCHEME)
            .path(archivePath)
            .appendQueryParameter(PATH_PARAM, filePath)
            .build()
    }

    /**
     * Gets an [Uri] for accessing a file stored in the assets directory of this app
     *
     * @param path the path that describes the absolute path of the file to be access
     *
     * @return the [Uri].
     */
    fun assetsUri(path: String): Uri {
        // No query part here. The whole asset location is the uri path.
        return Uri.Builder()
            .scheme(ASSETS_SCHEME)
            .path(path)
            .build()
    }

    /**
     * Gets an [Uri] for accessing a file stored in a given [SpaceId]
     *
     * @param spaceId the spaceId where the file lives
     * @param path the path of the file within the space
     *
     * @return the [Uri].
     */
    fun spaceUri(spaceId: SpaceId, path: String): Uri {
        // Same layout as archiveUri. The space id becomes the uri path and the file path goes in
        // the shared path query parameter, so readers of either scheme look up the same
        // PATH_PARAM.
        return Uri.Builder()
            .scheme(SPACE_SCHEME)
            .path(spaceId.toPath())
            .appendQueryParameter(PATH_PARAM, path)
            .build()
    }

    /**
     * Gets an [Uri] with the ext scheme for the given path
     *
     * @param path the path of the file
     *
     * @return the [Uri].
     */
    fun extUri(path: String): Uri {
        return Uri.Builder()
            .scheme(EXT_SCHEME)
            .path(path)
            .build()
    }

    /**
     * Parse a string with an uri, returning an invalid uri in case of error
     *
     * @param uriString a string describing and uri
     *
     * @return the [Uri].
     */
    fun parseUri(uriString: String): Uri {
        try {
            return Uri.parse(uriString)
        } catch (e: Exception) {
            AppLog.warn(TAG, "Cannot parse uri: $uriString")
            // On failure a Uri is still returned instead of throwing. The raw string is kept
            // inside the scheme, the uri has no path, and the text stays visible.
            return Uri.Builder().scheme("invalid://$uriString").build()
        }
    }
}
