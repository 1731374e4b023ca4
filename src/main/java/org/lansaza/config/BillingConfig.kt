package org.lansaza.config

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether purchases can be made in this build: only with the store's in-app key, which this build
 * does not have.
 */
@Singleton
class BillingConfig @Inject constructor() {
    val isBillingEnabled: Boolean
        get() = BuildEnv.inAppKey().isNotEmpty()
}
