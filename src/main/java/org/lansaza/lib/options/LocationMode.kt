/*
 * Maps four location precision levels to request settings for the location provider layer.
 * toLocationProviderRequest builds a new LocationProviderRequest on each call from an accuracy
 * level, two millisecond durations and a float, and all of them grow as the mode uses less power.
 * fastestInterval is a separate table.
 */
package org.lansaza.lib.options

import android.content.Context
import java.util.concurrent.TimeUnit
import org.lansaza.lib.locationprovider.LocationProviderAccuracy
import org.lansaza.lib.locationprovider.LocationProviderRequest
import org.lansaza.lib.utils.EnumLocalizer

/**
 * Defines the location manager precision options
 */
enum class LocationMode : EnumLocalizer {

    NO_POWER, LOW_POWER, MID_POWER, HIGH_ACCURACY;

    fun toLocationProviderRequest(): LocationProviderRequest {
        return when (this) {
            // HIGH_ACCURACY passes 1000 ms, 10000 ms and 1f. Each lower-power mode scales these
            // up, reaching NO_POWER's 3600000 ms, 21600000 ms and 500f.
            HIGH_ACCURACY -> LocationProviderRequest(
                LocationProviderAccuracy.HIGH_ACCURACY,
                TimeUnit.SECONDS.toMillis(1),
                TimeUnit.SECONDS.toMillis(10),
                1f
            )
            MID_POWER -> LocationProviderRequest(
                LocationProviderAccuracy.MID_POWER,
                TimeUnit.SECONDS.toMillis(10),
                TimeUnit.MINUTES.toMillis(1),
                10f
            )
            LOW_POWER -> LocationProviderRequest(
                LocationProviderAccuracy.LOW_POWER,
                TimeUnit.MINUTES.toMillis(1),
                TimeUnit.MINUTES.toMillis(10),
                100f
            )
            NO_POWER -> LocationProviderRequest(
                LocationProviderAccuracy.NO_POWER,
                TimeUnit.HOURS.toMillis(1),
                TimeUnit.HOURS.toMillis(6),
                500f
            )
        }
    }

    /**
     * Kept apart from the request table. It equals the first duration for three modes, but
     * NO_POWER gives 600000 ms here and 3600000 ms in its request, so editing one does not update
     * the other.
     */
    val fastestInterval: Long
        get() = when (this) {
            HIGH_ACCURACY -> TimeUnit.SECONDS.toMillis(1)
            MID_POWER     -> TimeUnit.SECONDS.toMillis(10)
            LOW_POWER     -> TimeUnit.MINUTES.toMillis(1)
            NO_POWER      -> TimeUnit.MINUTES.toMillis(10)
        }

    override fun label(context: Context): String {
        return super.label(context)
    }

}
