package org.lansaza.watch.config

import android.app.Activity
import android.os.Bundle
import javax.inject.Inject
import org.lansaza.config.WatchConfig
import org.lansaza.storage.SpaceStore
import org.lansaza.watchface.R

/**
 * Shown when the watch face has no preset space yet: makes the first stored space the watch
 * face's and has it loaded; with none stored, says to sync one from the phone.
 */
class LoadFirstPresetActivity : Hilt_LoadFirstPresetActivityBase() {

    @Inject
    lateinit var config: WatchConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgress(getString(R.string.watch_load_first_loading), true)
        if (config.hasSpaceId()) {
            notifyReload()
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        val first = SpaceStore.getSpaces(this).firstOrNull()
        if (first == null) {
            showProgress(getString(R.string.watch_load_first_none), false)
            setResult(Activity.RESULT_CANCELED)
        } else {
            config.currentSpaceId = first.id
            notifyReload()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
