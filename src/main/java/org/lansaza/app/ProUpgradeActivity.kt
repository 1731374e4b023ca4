package org.lansaza.app

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import org.lansaza.config.LicenseSettings
import org.lansaza.lib.KAppBilling
import org.lansaza.stubs.billing.StoreBilling

/**
 * The pro upgrade (action [BaseSettingsActivity.ACTION_PRO_UPGRADE]): runs the store's purchase
 * flow, then the licence checks again so that they see what was bought. Pro is granted only by
 * the licence, never here.
 */
class ProUpgradeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val purchase = StoreBilling.purchase(this, PRO_SKU)
        KAppBilling.initialize(application)
        if (purchase == null || !LicenseSettings.get(this).isProFlagSet) {
            Toast.makeText(this, R.string.pro_upgrade_not_bought, Toast.LENGTH_LONG).show()
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK)
        }
        finish()
    }

    companion object {
        const val PRO_SKU = "pro"
    }
}
