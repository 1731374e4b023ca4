package org.lansaza.config

import android.content.Context

/**
 * Content uris of the app's provider, one per space and query:
 * content://<package>.provider/<variant>/<id>/<what>.
 */
object UriBuilder {

    @JvmStatic
    fun authority(context: Context): String = "${context.packageName}.provider"

    @JvmStatic
    fun build(context: Context, spaceId: SpaceId, what: String): String =
        "content://${authority(context)}${spaceId.toPath()}/$what"
}
