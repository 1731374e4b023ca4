/*
 * Receives each licence validator's answer along with the validator that gave it.
 */
package org.lansaza.billing.validators

fun interface ValidatorListener {
    fun onValidatorResult(validator: LicenseValidator, result: LicenseValidator.Result)
}
