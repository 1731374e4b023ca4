// STAND-IN: the app store's in-app billing service (Google Play billing), which this machine
// lacks. It answers as a store with no purchases made: the user has not paid.
package org.lansaza.stubs.billing

import android.app.Activity
import android.content.Context

object StoreBilling {

    /**
     * A purchase as the store reports it: its data and the store's signature of that data.
     */
    class Purchase(val data: String, val signature: String) {
        fun isSignedWith(publicKey: String): Boolean = false
    }

    /** The purchases of this user: none. */
    @JvmStatic
    fun queryPurchases(context: Context): List<Purchase> = emptyList()

    /** The store's purchase flow for [sku]: nothing is bought, so no purchase comes back. */
    @JvmStatic
    fun purchase(activity: Activity, sku: String): Purchase? = null
}
