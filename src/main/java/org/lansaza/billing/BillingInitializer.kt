package org.lansaza.billing

import android.app.Application
import org.lansaza.billing.validators.ValidatorCache
import org.lansaza.billing.validators.ValidatorListener
import org.lansaza.config.LicenseSettings

/**
 * Runs the store's licence checks at start. The store's provider is found by name, so each store
 * build brings its own. Each answer is stored as that validator's provider state; the pro flag
 * itself is not touched here.
 */
object BillingInitializer {

    private const val PROVIDER_CLASS = "org.lansaza.billing.MarketLicenseProvider"

    @JvmStatic
    fun initialize(app: Application) {
        val provider = Class.forName(PROVIDER_CLASS).getDeclaredConstructor().newInstance() as LicenseProvider
        val settings = LicenseSettings.SettingFactory.get(app)
        val cache = object : ValidatorCache {
            override fun getKey(name: String): String? = settings.getProviderState("key_$name").takeIf { it.isNotEmpty() }
        }
        val listener = ValidatorListener { validator, result ->
            settings.setProviderState(validator.name, result.name)
        }
        provider.getInAppValidator(listener, cache)?.validate(app)
        provider.getProKeyValidator(listener, cache)?.validate(app)
    }
}
