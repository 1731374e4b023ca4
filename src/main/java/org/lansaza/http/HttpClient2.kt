package org.lansaza.http

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Plain web requests (weather and other services), configured per call.
 */
object HttpClient2 {

    private val baseClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * Trims an address and gives it http:// when it names no scheme.
     */
    @JvmStatic
    fun normalizeUrl(url: String): String {
        val trimmed = url.trim().replace(" ", "%20")
        return if (trimmed.contains("://")) trimmed else "http://$trimmed"
    }

    @JvmStatic
    fun httpCall(context: Context, url: String, config: HttpCallScope.HttpRequestBuilder.() -> Unit = {}): HttpCallScope =
        HttpCallScope(url, HttpCallScope.HttpRequestBuilder(url).apply(config))

    @JvmStatic
    fun fetch(context: Context, url: String): HttpCallScope = httpCall(context, url)

    @JvmStatic
    fun fetchWithConfig(context: Context, url: String, config: (HttpCallScope.HttpRequestBuilder) -> Unit): HttpCallScope =
        httpCall(context, url) { config(this) }

    @JvmStatic
    fun execute(context: Context, url: String): HttpCallScope = httpCall(context, url)

    class HttpCallScope internal constructor(private val url: String, private val builder: HttpRequestBuilder) {

        class HttpRequestBuilder internal constructor(internal var logUrl: String) {
            internal var connectTimeout = 15
            internal var readTimeout = 30
            internal var enabled = true

            /** The address written to logs, e.g. with its key hidden. */
            fun setLogUrl(url: String) = apply { logUrl = url }

            /** Seconds. */
            fun setConnectTimeout(seconds: Int) = apply { connectTimeout = seconds }

            /** Seconds. */
            fun setReadTimeout(seconds: Int) = apply { readTimeout = seconds }

            /** A disabled request is not sent. */
            fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
        }

        /**
         * Sends the request; the caller closes the response. Null when the request is disabled.
         */
        @Throws(IOException::class)
        fun execute(): Response? {
            if (!builder.enabled) return null
            val client = baseClient.newBuilder()
                .connectTimeout(builder.connectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout.toLong(), TimeUnit.SECONDS)
                .build()
            return client.newCall(Request.Builder().url(url).build()).execute()
        }

        /**
         * The body of a successful answer; empty when there is none.
         */
        @Throws(IOException::class)
        fun asString(): String = execute()?.use { response ->
            if (!response.isSuccessful) throw IOException("Invalid response ${response.code}: ${builder.logUrl}")
            response.body?.string()
        } ?: ""

        /** The body as a JSON object; null when it is empty or not an object. */
        @Throws(IOException::class)
        fun json(): JsonObject? = asString().takeIf { it.isNotBlank() }
            ?.let { JsonParser.parseString(it) }
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
    }
}
