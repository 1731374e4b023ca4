package org.lansaza.lib.locationprovider

import android.content.Context
import android.location.LocationManager

/**
 * Builds the location client of this device.
 */
class LocationClientFactory {
    companion object {
        /**
         * A client over the platform LocationManager, null when the device has none
         */
        @JvmStatic
        fun createClient(context: Context, callback: LocationCallback): LocationClient? {
            val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                ?: return null
            return PlatformLocationClient(manager, callback)
        }
    }
}
