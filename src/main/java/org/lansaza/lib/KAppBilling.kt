/*
 * Starts market-specific billing through BillingInitializer for the given Application and logs any
 * Exception instead of passing it to the caller.
 */
package org.lansaza.lib

import android.app.Application

import androidx.annotation.Keep

import org.lansaza.billing.BillingInitializer
import org.lansaza.lib.extensions.logTag

@Keep
object KAppBilling {

    fun initialize(app: Application) {
        // Only Exception subclasses are caught, so an Error still propagates, while a billing
        // failure leaves the app running without billing.
        try {
            BillingInitializer.initialize(app)
        } catch (e: Exception) {
            AppLog.errorWithException(logTag(), "Unable to init market specific billing", e)
        }
    }
}
