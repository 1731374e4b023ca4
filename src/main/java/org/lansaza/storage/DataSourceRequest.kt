package org.lansaza.storage

import android.net.Uri

/**
 * @property uri the source uri
 * @property skipCache true if this request should skip from using a cached response.
 * @property skipFetch true if this request should skip from fetching from remote and only return a
 * cached response (if it exists)
 */
data class DataSourceRequest private constructor(
    val uri: Uri,
    val skipCache: Boolean,
    val skipFetch: Boolean
) {

    /**
     * uriSource is built once from uri. As a body property it takes no part in the data class
     * equals, hashCode or copy.
     */
    val uriSource = UriSource(uri)

    data class Builder(
        private val uri: Uri,
        private var doSkipCache: Boolean = false,
        private var doSkipFetch: Boolean = false
    ) {

        fun build() : DataSourceRequest {
            return DataSourceRequest(
                uri, doSkipCache, doSkipFetch)
        }

        fun enableSkipCache(): Builder {
            doSkipCache = true
            return this
        }

        fun enableSkipFetch(): Builder {
            doSkipFetch = true
            return this
        }
    }

    companion object {
        /**
         * Both skip flags start false, so build() with no other call gives a request that may use
         * the cache and may fetch.
         */
        fun newBuilder(uri: Uri) : Builder {
            return Builder(uri)
        }
    }
}
