package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.lansaza.config.BuildEnv
import org.lansaza.config.Space
import org.lansaza.config.variants.VariantType
import org.lansaza.lib.AppLog
import org.lansaza.lib.tasker.TaskerBundles

class TaskerLoadPresetActionActivity : BaseActivity() {

    companion object {
        private const val loaderRequestCode = 34234
        private const val presetRequestCode = 34235
        private val logTag = AppLog.getTag(TaskerLoadPresetActionActivity::class.java)

        /** Cuts the message down to at most 50 characters. */
        fun truncate(message: String): String {
            return if (message.length > 50) {
                message.substring(0, 50)
            } else {
                message
            }
        }
    }

    private var widgetId = 0
    private var presetName = ""
    private var presetUri = ""
    override val titleRes = R.string.preset_from_storage

    private fun launchLoader() {
        startActivityForResult(LoaderActivity.createIntent(BuildEnv.get().variant(), application.packageName), LoaderActivity.requestCode)
    }

    private fun launchLoaderSpaces() {
        val intent = Intent("org.lansaza.APP_LOADER_SPACES")
        intent.setPackage(packageName)
        startActivityForResult(intent, loaderRequestCode)
    }

    /**
     * A result is set only when a preset was picked and the flow was not cancelled. Otherwise the
     * caller gets whatever result was already set.
     */
    public override fun finish() {
        if (!isCancelled && presetName.isNotEmpty() && presetUri.isNotEmpty()) {
            val resultIntent = Intent().apply {
                putExtra(
                    "com.twofortyfouram.locale.intent.extra.BUNDLE",
                    TaskerBundles.create(applicationContext, presetUri, widgetId)
                )
                // Truncated before and after the widget id is appended, so the blurb never exceeds
                // 50 characters. A name of 45 characters already gives 52, so it is cut to 50 and
                // the widget text is then cut off entirely.
                val blurb = truncate("Set: '$presetName'")
                putExtra(
                    "com.twofortyfouram.locale.intent.extra.BLURB",
                    if (BuildEnv.get() === VariantType.FULL.toVariant()) {
                        truncate(blurb + " on widgetId: " + widgetId)
                    } else {
                        blurb
                    }
                )
            }
            setResult(RESULT_OK, resultIntent)
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == presetRequestCode && resultCode == RESULT_OK && data != null && data.hasExtra(
                "kustom.extra.PRESET_URI"
            )
        ) {
            val presetUriData = Uri.parse(data.getStringExtra("kustom.extra.PRESET_URI"))
            AppLog.debug(logTag, "Picket preset: %s", presetUriData)
            // With no path segment the name stays empty, and finish() then sets no result.
            presetName = presetUriData?.lastPathSegment ?: ""
            presetUri = presetUriData!!.toString()
            finish()
        } else if (requestCode == loaderRequestCode && resultCode == RESULT_OK && data != null) {
            val space = Space.fromIntent(data)
            widgetId = space?.id() ?: 0
            launchLoader()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_tasker_activity)
        // Only the full variant asks for a space first. Other variants go straight to the loader
        // and keep widgetId 0.
        if (BuildEnv.get() == VariantType.FULL.toVariant()) {
            widgetId = 0
            launchLoaderSpaces()
        } else {
            launchLoader()
        }
    }

}
