package org.lansaza.billing.validators

import android.content.Context

/**
 * One way of checking the licence. [validate] reports its answer to the listener.
 */
abstract class LicenseValidator(protected val listener: ValidatorListener) {

    enum class Result { LICENSED, NOT_LICENSED, ERROR }

    /** Name the result is stored under. */
    abstract val name: String

    abstract fun validate(context: Context)

    protected fun report(result: Result) = listener.onValidatorResult(this, result)
}
