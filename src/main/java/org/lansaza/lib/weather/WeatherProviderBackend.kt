/*
 * Fetches weather for one named provider from the configured backend over HTTP and turns the JSON
 * answer into a WeatherResponse. getWeather reads the base address, builds the query URL and runs
 * it on one shared OkHttp client. It reads the body with Gson into the private BackendResponse
 * shape and copies its fields into the response builder. Once the base address is found, every
 * outcome sends one analytics event, either success or failure. Every failure leaves as a
 * WeatherException.
 */
package org.lansaza.lib.weather

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import okhttp3.OkHttpClient
import okhttp3.Request
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEvent
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Weather through the app's weather backend, which fronts the keyed services (AccuWeather, Dark
 * Sky, Weatherbit, Willy Weather...): GET {base}/weather/{provider}?lat=&lon=&lang= answering the
 * weather model as JSON ({"current":{..},"daily":[..],"hourly":[..],"station":".."}). The base
 * address is the setting [WeatherEndpoints.KEY_PREFIX] + "backend"; with none set there is no
 * backend to ask and the update fails.
 */
open class WeatherProviderBackend(private val provider: String) : WeatherProvider {

    /**
     * Mirrors the JSON body field by field. Absent fields stay null, and a missing expires stays
     * 0; both are passed to the builder unchanged.
     */
    private class BackendResponse {
        @SerializedName("current") var current: WeatherInstant? = null
        @SerializedName("daily") var daily: Array<WeatherDailyForecast>? = null
        @SerializedName("hourly") var hourly: Array<WeatherHourlyForecast>? = null
        @SerializedName("station") var station: String? = null
        @SerializedName("expires") var expires: Long = 0
    }

    @Throws(WeatherException::class)
    override fun getWeather(context: Context, request: WeatherRequest): WeatherResponse {
        // An empty base throws before the event is built, so no analytics event is sent in this
        // case.
        val base = WeatherEndpoints.getBaseUrl(context, BACKEND, "")
        if (base.isEmpty()) {
            throw WeatherException("No weather backend set for $provider")
        }
        val event = AnalyticsEvent(context, "provider_update")
            .setProvider(provider)
            .setLocation(request.latitude, request.longitude)
        // Locale.US keeps a dot as the decimal separator, and coordinates get four decimals, e.g.
        // 59.91273 becomes 59.9127. The provider and lang values are URL-encoded.
        val url = String.format(
            Locale.US, "%s/weather/%s?lat=%.4f&lon=%.4f&lang=%s",
            base, URLEncoder.encode(provider, "UTF-8"), request.latitude, request.longitude,
            URLEncoder.encode(request.lang, "UTF-8")
        )
        try {
            // use closes the response whether the block returns or throws.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) {
                    throw WeatherException("Invalid response from $provider: ${response.code}")
                }
                // Gson gives null for an empty body, and the safe call below then reports it as
                // missing current weather.
                val data = Gson().fromJson(body, BackendResponse::class.java)
                val current = data?.current ?: throw WeatherException("No current weather from $provider")
                // Success is reported only once current weather is present.
                event.setSuccess(true).send()
                return WeatherResponse.Builder(current)
                    .setStationId(data.station)
                    .setDailyForecasts(data.daily)
                    .setHourlyForecasts(data.hourly)
                    .setExpiration(data.expires)
                    .setValid(true)
                    .build()
            }
        } catch (e: WeatherException) {
            // Rethrown as is to keep its message. This clause must stay ahead of the general
            // Exception one, or the exception would be wrapped a second time.
            event.setSuccess(false).send()
            throw e
        } catch (e: JsonParseException) {
            event.setSuccess(false).send()
            throw WeatherException(e)
        } catch (e: Exception) {
            // Network errors, timeouts and a malformed URL built from a bad base all end here, are
            // logged and are wrapped.
            AppLog.warnWithException(TAG, "Unable to download weather from $provider", e)
            event.setSuccess(false).send()
            throw WeatherException(e)
        }
    }

    companion object {
        const val BACKEND = "backend"
        private val TAG = AppLog.getTag(WeatherProviderBackend::class.java)

        /**
         * One client serves every instance and is built on first use, with 10 second connect and
         * read timeouts.
         */
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
        }
    }
}
