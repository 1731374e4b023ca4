/*
 * Decides whether the app counts as pro and whether licensing blocks it, using the build
 * environment and a marker string stored under a private key. It also stores per-provider state
 * strings under keys derived from the provider name. isLicenseBlocked depends on isProFlagSet,
 * which compares the stored marker only after the build and license-check tests fail to decide.
 * setProFlag writes the marker that those later reads compare.
 */
package org.lansaza.config

import android.content.Context
import android.os.Build
import org.lansaza.config.provider.SettingsProvider
import org.lansaza.lib.utils.LazyValue

class LicenseSettings private constructor(context: Context) : SettingsProvider(context, true) {

    companion object SettingFactory :
        LazyValue<LicenseSettings, Context>({ LicenseSettings(it) }) {

        const val DEBUG_IS_NOT_PRO_KEY = "settings_debug_is_not_pro"
        const val DEBUG_CHECK_LICENSE_KEY = "settings_debug_check_license"
        private const val SKU_DEBUG_KEY = "skudebug"
        private const val PRO_VALUE = "asdjlasdkljaskdlasj"
        private const val NOT_PRO_VALUE = "asodoqwieopqwieqwop"

    }

    private val isDebugForced: Boolean
        get() = false

    private val isKnownTestDevice: Boolean
        get() = Build.MODEL.let {
            "Pixel 2 XL" == it || "Pixel 7" == it || "ANE-LX1" == it
                    || "Nexus 6P" == it || "Redmi 7A" == it
                    || "SM-A125F" == it || "SM-A155F" == it || "SM-R940" == it
        }

    private val isEmulator: Boolean
        get() {
            val fingerprint = Build.FINGERPRINT
            return fingerprint.startsWith("generic")
                    || fingerprint.startsWith("Android/sdk_")
                    || fingerprint.startsWith("google/sdk_")
                    || fingerprint.contains("emulator")
                    || fingerprint.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT
        }

    /**
     * Blocked whenever the pro check fails; when it passes, blocking follows
     * BuildEnv.isRestrictedBuild(), so a restricted build blocks even a pro state.
     */
    val isLicenseBlocked
        get() = if (!isProFlagSet) {
            true
        } else BuildEnv.isRestrictedBuild()

    /**
     * Checked in order: isDebugForced returning true would give false; otherwise an unlocked build
     * or a disabled license check gives true; otherwise only a stored marker equal to PRO_VALUE
     * counts, and an unset key reads as "" and fails.
     */
    val isProFlagSet
        get() = if (isDebugForced) {
            false
        } else if (BuildEnv.isUnlockedBuild() || !isLicenseCheckEnabled) {
            true
        } else {
            PRO_VALUE == getSetting(
                SKU_DEBUG_KEY,
                ""
            )
        }

    private val isLicenseCheckEnabled get() = true

    override fun onReset() {}

    /**
     * The provider name is lowercased, so "OWM" and "owm" read and write the same key.
     */
    fun getProviderState(provider: String) =
        getSetting("settings_provider_${provider.lowercase()}")

    fun setProviderState(provider: String, state: String) =
        setSetting("settings_provider_${provider.lowercase()}", state)

    /**
     * Writes one of two fixed markers; only PRO_VALUE matches in isProFlagSet, so passing false
     * makes later reads non-pro unless the build or license-check tests say otherwise.
     */
    fun setProFlag(pro: Boolean) =
        setSetting(SKU_DEBUG_KEY, if (pro) PRO_VALUE else NOT_PRO_VALUE)
}
