/*
 * Registers an activity-result launcher when the owner is created, launches intents for a given
 * action limited to this app's own package, and passes the string returned in the picker result
 * extra to the callback. `send` works only after `onCreate` has run, because the launcher is
 * assigned there.
 */
package org.lansaza.lib.editor.lifecycle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class EditorPreferenceLifecycleObserver(
    private val registry: ActivityResultRegistry,
    private val callback: (String) -> Unit
) : DefaultLifecycleObserver {

    /**
     * Reading this before `onCreate` assigns it throws `UninitializedPropertyAccessException`, so
     * `send` must not be called earlier.
     */
    lateinit var pickValue: ActivityResultLauncher<PreferenceIntent>
    private fun onPickValueResult(result: ActivityResult) {
        // A cancelled pick, or a result with no data or no extra, is dropped.
        if (result.resultCode != Activity.RESULT_OK) return
        val value = result.data?.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT") ?: return
        callback(value)
    }

    data class PreferenceIntent(
        val action: String,
        var extras: Bundle?
    )

    class PickValueContract : ActivityResultContract<PreferenceIntent, ActivityResult>() {
        override fun createIntent(context: Context, input: PreferenceIntent): Intent {
            // `setPackage` restricts resolution to activities inside the calling app, so the
            // action cannot start another app's activity.
            return Intent(input.action)
                .apply { setPackage(context.packageName) }
                .apply { input.extras?.let { extras -> putExtras(extras) } }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
            // Code and data pass through unchanged, leaving all checks to `onPickValueResult`.
            return ActivityResult(resultCode, intent)
        }
    }

    fun send(action: String, extras: Bundle?) {
        pickValue.launch(PreferenceIntent(action, extras))
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Registering with the owner ties the launcher to that lifecycle, and the registry
        // unregisters it when the owner is destroyed.
        pickValue =
            registry.register("pick_value", owner, PickValueContract()) { onPickValueResult(it) }
    }
}
