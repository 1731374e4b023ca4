/*
 * Feeds a LocationCallback from the platform LocationManager. start picks one provider for the
 * requested accuracy and registers the shared listener on the main looper. It logs rather than
 * throws when permission or the provider is missing. refresh scans the last known fixes of the
 * enabled providers and reports the newest one, or null. Every registration uses the same listener
 * object, so stop removes whatever start set up.
 */
package org.lansaza.lib.locationprovider

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import org.lansaza.lib.AppLog

/**
 * A [LocationClient] over the platform [LocationManager]: GPS for high accuracy, the network
 * provider for the middle ones and the passive provider (fixes other apps asked for) for no power.
 * Without the location permission the updates are not started and a warning is logged.
 */
class PlatformLocationClient(
    private val manager: LocationManager,
    private val callback: LocationCallback
) : LocationClient {

    /**
     * A single listener instance is kept so that removeUpdates in stop matches the registration;
     * only new fixes are forwarded, provider and status events are ignored.
     */
    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            callback.onLocation(location)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
     * Each fallback is chosen without checking that it is enabled. For example, HIGH_ACCURACY with
     * GPS off returns the network provider even if that is off too; a provider the device lacks
     * makes the request throw IllegalArgumentException, which start logs.
     */
    private fun providerFor(accuracy: LocationProviderAccuracy): String {
        val enabled = manager.getProviders(true)
        return when (accuracy) {
            LocationProviderAccuracy.HIGH_ACCURACY ->
                if (enabled.contains(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER
                else LocationManager.NETWORK_PROVIDER
            LocationProviderAccuracy.MID_POWER, LocationProviderAccuracy.LOW_POWER ->
                if (enabled.contains(LocationManager.NETWORK_PROVIDER)) LocationManager.NETWORK_PROVIDER
                else LocationManager.PASSIVE_PROVIDER
            LocationProviderAccuracy.NO_POWER -> LocationManager.PASSIVE_PROVIDER
        }
    }

    @SuppressLint("MissingPermission")
    override fun start(request: LocationProviderRequest) {
        // Removing first means a restart with another provider leaves no registration on the old
        // one.
        stop()
        val provider = providerFor(request.accuracy)
        try {
            // Fixes arrive on the main thread, at most about every interval ms and after a move of
            // minDistance metres.
            manager.requestLocationUpdates(
                provider,
                request.interval,
                request.minDistance,
                listener,
                Looper.getMainLooper()
            )
        } catch (e: SecurityException) {
            AppLog.warnWithException(TAG, "No permission for location updates", e)
        } catch (e: IllegalArgumentException) {
            AppLog.warnWithException(TAG, "Location provider $provider not available", e)
        }
    }

    override fun stop() {
        manager.removeUpdates(listener)
    }

    /**
     * The newest last known fix among the enabled providers
     */
    @SuppressLint("MissingPermission")
    override fun refresh() {
        var best: Location? = null
        try {
            for (provider in manager.getProviders(true)) {
                val location = manager.getLastKnownLocation(provider) ?: continue
                // The newest fix is judged by Location.time; on equal times the provider seen
                // first is kept.
                if (best == null || location.time > best.time) {
                    best = location
                }
            }
        } catch (e: SecurityException) {
            AppLog.warnWithException(TAG, "No permission for location", e)
        }
        // The callback is called even when no fix was found, with null.
        callback.onLocation(best)
    }

    companion object {
        private val TAG = AppLog.getTag(PlatformLocationClient::class.java)
    }
}
