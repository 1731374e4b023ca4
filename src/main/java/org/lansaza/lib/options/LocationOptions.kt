package org.lansaza.lib.options

import android.content.Context
import com.google.gson.annotations.SerializedName
import org.lansaza.lib.utils.JsonUtils

/**
 * One weather location slot as stored (JSON) in WeatherSettings: either the device's current
 * location or a fixed place with its coordinates, name and timezone.
 */
class LocationOptions(
    @SerializedName("current") val isCurrentLocation: Boolean = true,
    @SerializedName("lat") val latitude: Double = 0.0,
    @SerializedName("lon") val longitude: Double = 0.0,
    @SerializedName("name") val locationName: String? = null,
    @SerializedName("tz") val timezoneId: String? = null
) {

    /** A current-location slot needs nothing more; a fixed one needs a place set on it */
    val isComplete: Boolean
        get() = isCurrentLocation || latitude != 0.0 || longitude != 0.0

    override fun toString(): String = JsonUtils.toJson(this)

    companion object {
        /** Stored value of a slot never set: every slot follows the device location */
        @JvmStatic
        fun defaultFor(context: Context, index: Int): String = fallback().toString()

        @JvmStatic
        fun fromString(value: String?): LocationOptions =
            JsonUtils.fromJson(value, LocationOptions::class.java) ?: fallback()

        @JvmStatic
        fun fallback(): LocationOptions = LocationOptions()
    }
}
