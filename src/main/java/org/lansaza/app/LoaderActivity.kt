package org.lansaza.app

import android.content.Intent

/**
 * The preset loader screen, reached through the action [ACTION_LOADER]. The loader returns the
 * picked preset as the extra `kustom.extra.PRESET_URI`.
 */
abstract class LoaderActivity : BaseActivity() {

    companion object {
        const val ACTION_LOADER = "org.lansaza.APP_LOADER"
        const val EXTRA_VARIANT = "org.lansaza.extra.VARIANT"

        /** Request code of a loader started for a result. */
        const val requestCode = 34235

        /** Intent that opens the loader of [packageName] on presets of the given variant. */
        fun createIntent(variant: String, packageName: String): Intent =
            Intent(ACTION_LOADER)
                .setPackage(packageName)
                .putExtra(EXTRA_VARIANT, variant)
    }
}
