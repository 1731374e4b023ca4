package org.lansaza.billing.validators

import android.content.Context
import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks for a pro key: a signature of this app's package name, made with the licence holder's
 * private key, that must verify against [Config.verifyKey].
 *
 * @param key the key remembered from a previous check, if any (Base64)
 */
class ProKeyValidator(
    listener: ValidatorListener,
    private val key: String?,
    private val config: Config
) : LicenseValidator(listener) {

    /**
     * @property keyPackage the key app whose answer is asked for
     * @property verifyKey the RSA public key (X.509, Base64) a pro key must verify against; this
     * build holds none
     */
    data class Config(val keyPackage: String, val verifyKey: String = "")

    override val name: String get() = "prokey"

    /**
     * With no key to verify against (as in this build), no pro key can be verified: the check
     * refuses.
     */
    override fun validate(context: Context) {
        if (key.isNullOrEmpty() || config.verifyKey.isEmpty()) {
            report(Result.NOT_LICENSED)
            return
        }
        val verified = try {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(config.verifyKey, Base64.DEFAULT)))
            Signature.getInstance("SHA256withRSA").run {
                initVerify(publicKey)
                update(context.packageName.toByteArray())
                verify(Base64.decode(key, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
        report(if (verified) Result.LICENSED else Result.NOT_LICENSED)
    }
}
