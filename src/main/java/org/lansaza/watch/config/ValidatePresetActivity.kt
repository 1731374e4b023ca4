/*
 * Checks that the watch face's saved preset for its current space loads, using a separate
 * PresetManager under its own tag instead of the watch face's. The coroutine queues the load and
 * waits for the first state that ends it. It then shows success or the failure message and sets
 * the result, and the activity stays open showing it.
 */
package org.lansaza.watch.config

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.lansaza.config.SpaceId
import org.lansaza.config.WatchConfig
import org.lansaza.config.variants.ConfigVariants
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import org.lansaza.watchface.R
import org.lansaza.lib.presetmanager.LoadPresetRequest
import org.lansaza.lib.presetmanager.PresetSource

/**
 * Checks that the watch face's preset loads: loads it apart from the watch face and shows the
 * result (RESULT_OK when it loads).
 */
class ValidatePresetActivity : Hilt_ValidatePresetActivityBase() {

    @Inject
    lateinit var config: WatchConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgress(getString(R.string.watch_validate_running), true)
        val spaceId = SpaceId(ConfigVariants.current, config.currentSpaceId)
        val manager = PresetManager.getOrCreate(this, VALIDATE_TAG)
        // The manager instances for the tag are cleared when this job ends, whether it completes
        // or is cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            manager.enqueueRequest(LoadPresetRequest(spaceId, PresetSource.DefaultSource, null))
            // Suspends until a load outcome arrives; READY and all other states are skipped.
            val state = manager.managerState.first {
                it.type == PresetManagerStateType.PRESET_CHANGED ||
                    it.type == PresetManagerStateType.ERROR ||
                    it.type == PresetManagerStateType.NO_PRESET
            }
            if (state.type == PresetManagerStateType.PRESET_CHANGED) {
                showProgress(getString(R.string.watch_validate_ok), false)
                setResult(Activity.RESULT_OK)
            } else {
                // Falls back to the state type's name when the state has no message.
                showProgress(getString(R.string.watch_validate_failed, state.message ?: state.type.name), false)
                setResult(Activity.RESULT_CANCELED)
            }
        }.invokeOnCompletion { PresetManager.clearInstances(VALIDATE_TAG.id) }
    }

    companion object {
        private val VALIDATE_TAG = PresetManager.Companion.PresetManagerTag("watch_validate", false)
    }
}
