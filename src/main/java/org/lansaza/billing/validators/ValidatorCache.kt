package org.lansaza.billing.validators

/**
 * Keys the validators remember between runs, by name; null when none is stored.
 */
interface ValidatorCache {
    fun getKey(name: String): String?
}
