package org.lansaza.billing.validators

import android.content.Context
import org.lansaza.stubs.billing.StoreBilling

/**
 * Checks for a pro purchase made in the store's in-app billing.
 *
 * @param key the purchase token remembered from a previous check, if any
 * @param pubKey the store's public key the purchase must be signed with
 */
class InAppValidator(
    listener: ValidatorListener,
    private val key: String?,
    private val pubKey: String,
    private val extras: Map<String, String>
) : LicenseValidator(listener) {

    override val name: String get() = "inapp"

    override fun validate(context: Context) {
        val purchases = try {
            StoreBilling.queryPurchases(context)
        } catch (e: Exception) {
            report(Result.ERROR)
            return
        }
        report(if (purchases.any { it.isSignedWith(pubKey) }) Result.LICENSED else Result.NOT_LICENSED)
    }
}
