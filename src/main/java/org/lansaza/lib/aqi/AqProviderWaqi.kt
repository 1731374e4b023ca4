/*
 * Fetches the air quality feed for the request's coordinates and turns the JSON answer into an
 * AqData. fetchData reads the token from remote config, builds the URL and runs the call on a
 * shared lazily built client, then hands the body to parse. None of the failures handled here,
 * whether a missing token, a non-success HTTP code, an exception, a status other than "ok" or a
 * non-numeric "aqi", escape as exceptions: each becomes AqData.error.
 */
package org.lansaza.lib.aqi

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.lansaza.lib.AppLog
import org.lansaza.lib.remoteconfig.RemoteConfigHelper
import org.lansaza.lib.weather.WeatherEndpoints
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Air quality from the World Air Quality Index project (feed by coordinates). The service wants a
 * token, the remote config value [KEY_TOKEN] (as the OWM keys come from remote config); without
 * one the result is an invalid [AqData] telling so.
 */
object AqProviderWaqi : AqProvider {

    const val KEY_TOKEN = "waqi_token"
    /**
     * Coordinates fill the %s slots by their string form, so 48.85 and 2.35 give
     * "/feed/geo:48.85;2.35/?token=...".
     */
    private const val PATH_FEED = "/feed/geo:%s;%s/?token=%s"
    private val TAG = AppLog.getTag(AqProviderWaqi::class.java)

    /**
     * Built on the first fetch and reused afterwards; the 10 s timeouts make a stalled call end in
     * an exception caught below.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    override fun fetchData(context: Context, request: AqUpdateRequest): AqData {
        // Read on every fetch, so a changed remote value applies to the next request; null or
        // blank returns before any network call.
        val token = RemoteConfigHelper.loadData(KEY_TOKEN)
        if (token.isNullOrBlank()) {
            return AqData.error(AqSource.WAQI, request.latitude, request.longitude, "No WAQI token set")
        }
        val url = WeatherEndpoints.resolve(
            context, WeatherEndpoints.WAQI, WeatherEndpoints.DEFAULT_WAQI,
            String.format(Locale.US, PATH_FEED, request.latitude, request.longitude, token)
        )
        return try {
            client.newCall(
                Request.Builder().url(url)
                    .header("Accept-Language", request.locale.toLanguageTag())
                    .build()
            ).execute().use { response ->
                val body = response.body?.string()
                // A non-success code is reported as, for example, "HTTP 404" and its body is not
                // parsed.
                if (!response.isSuccessful || body == null) {
                    AqData.error(AqSource.WAQI, request.latitude, request.longitude, "HTTP ${response.code}")
                } else {
                    parse(request, JSONObject(body))
                }
            }
        } catch (e: Exception) {
            // Also catches JSONException from a malformed body and from parse; a null message
            // falls back to toString.
            AppLog.warnWithException(TAG, "Unable to fetch air quality", e)
            AqData.error(AqSource.WAQI, request.latitude, request.longitude, e.message ?: e.toString())
        }
    }

    /**
     * Reads a feed answer: {"status":"ok","data":{"aqi":..,"city":{"name":..},"dominentpol":..,
     * "iaqi":{"pm25":{"v":..},..},"time":{"v":epoch seconds}}}
     */
    private fun parse(request: AqUpdateRequest, json: JSONObject): AqData {
        // The service's error text is taken from "data", or "error" when that key is missing.
        if (json.optString("status") != "ok") {
            return AqData.error(AqSource.WAQI, request.latitude, request.longitude, json.optString("data", "error"))
        }
        // Throws when "data" is missing or not an object; fetchData's catch turns that into an
        // error result.
        val data = json.getJSONObject("data")
        // "aqi" is "-" when the station has no current reading
        val aqi = data.optString("aqi").toIntOrNull()
            ?: return AqData.error(AqSource.WAQI, request.latitude, request.longitude, "No reading")
        // optDouble gives NaN for a missing or non-numeric "v", and such keys are dropped, so
        // {"pm25":{"v":42},"o3":{}} yields {pm25=42.0}.
        val pollutants = HashMap<String, Double>()
        data.optJSONObject("iaqi")?.let { iaqi ->
            iaqi.keys().forEach { key ->
                iaqi.optJSONObject(key)?.optDouble("v")?.takeIf { !it.isNaN() }?.let { pollutants[key] = it }
            }
        }
        // A missing city name or dominant pollutant becomes "", and the epoch seconds become
        // milliseconds (0 when "time" is missing).
        return AqData(
            AqSource.WAQI,
            request.latitude,
            request.longitude,
            aqi,
            data.optJSONObject("city")?.optString("name", "") ?: "",
            data.optString("dominentpol", ""),
            pollutants,
            (data.optJSONObject("time")?.optLong("v", 0L) ?: 0L) * 1000L
        )
    }
}
