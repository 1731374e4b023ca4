/*
 * Supplies the license validators for this billing setup. An in-app purchase validator is built
 * only when BuildEnv provides a non-empty in-app public key; otherwise the caller gets null. A pro
 * key validator is built in every case. Both share the caller's listener and the key the cache
 * returns under the same lookup name.
 */
package org.lansaza.billing

import androidx.annotation.Keep
import org.lansaza.billing.validators.InAppValidator
import org.lansaza.billing.validators.LicenseValidator
import org.lansaza.billing.validators.ProKeyValidator
import org.lansaza.billing.validators.ValidatorCache
import org.lansaza.billing.validators.ValidatorListener
import org.lansaza.config.BuildEnv

@Keep
class MarketLicenseProvider : LicenseProvider {
    override fun getInAppValidator(
            listener: ValidatorListener,
            cache: ValidatorCache): LicenseValidator? {
        val pubKey = BuildEnv.inAppKey()
        // An empty key means no in-app validator can be made, so the method falls through to null.
        if (pubKey.isNotEmpty()) {
            return InAppValidator(
                    listener,
                    cache.getKey("googlekey"),
                    pubKey,
                    BuildEnv.inAppExtras())
        }
        return null
    }

    override fun getProKeyValidator(
            listener: ValidatorListener,
            cache: ValidatorCache): LicenseValidator? {
        // Unlike the in-app path, this returns a validator on every call.
        return ProKeyValidator(
                listener,
                cache.getKey("googlekey"),
                BuildEnv.proKeyConfig())
    }
}
