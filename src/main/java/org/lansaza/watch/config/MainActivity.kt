/*
 * Settings screen for the watch face: shows the current space id and one radio button per
 * RefreshRate entry. It saves the chosen rate to WatchConfig and broadcasts the change so the
 * running face re-reads it.
 */
package org.lansaza.watch.config

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import javax.inject.Inject
import org.lansaza.config.WatchConfig
import org.lansaza.lib.options.RefreshRate
import org.lansaza.watchface.R

/**
 * The watch face's settings: its refresh rate; shows the preset space it draws.
 */
class MainActivity : Hilt_MainActivityBase() {

    @Inject
    lateinit var config: WatchConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.watch_config_main)
        requireViewById<TextView>(R.id.watch_config_space).text =
            getString(R.string.watch_config_space, config.currentSpaceId)

        val group = requireViewById<RadioGroup>(R.id.watch_config_refresh_rates)
        val current = config.refreshRate
        RefreshRate.entries.forEach { rate ->
            group.addView(RadioButton(this).apply {
                // Ids are ordinal + 1, so none is 0, and the listener maps them back with
                // checkedId - 1: the third rate gets id 3 and reads entries[2]. getOrNull drops
                // any id outside the entries, such as -1 when nothing is checked.
                id = rate.ordinal + 1
                text = rate.label(this@MainActivity)
                isChecked = rate == current
            })
        }
        // The listener is attached after the buttons, so the preselected current rate does not
        // trigger a save or a broadcast.
        group.setOnCheckedChangeListener { _, checkedId ->
            RefreshRate.entries.getOrNull(checkedId - 1)?.let { rate ->
                config.refreshRate = rate
                notifyConfigChanged()
            }
        }
        requireViewById<Button>(R.id.watch_config_done).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
