package org.lansaza.billing

import org.lansaza.billing.validators.LicenseValidator
import org.lansaza.billing.validators.ValidatorCache
import org.lansaza.billing.validators.ValidatorListener

/**
 * Makes the licence validators of one store; null where the store or build has no such check.
 */
interface LicenseProvider {
    fun getInAppValidator(listener: ValidatorListener, cache: ValidatorCache): LicenseValidator?

    fun getProKeyValidator(listener: ValidatorListener, cache: ValidatorCache): LicenseValidator?
}
