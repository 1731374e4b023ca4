package org.lansaza.watch.config

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import org.lansaza.watchface.R

/**
 * Base of the watch's config screens: tells the running watch face that its settings changed,
 * and shows progress and messages for the screens that work in the background.
 */
abstract class BaseConfigActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.watch_config_title)
    }

    /**
     * The watch face re-reads its settings (ActionReceiver: onConfigChanged).
     */
    protected fun notifyConfigChanged() {
        sendBroadcast(Intent("org.lansaza.actions.ACTION_CONF_CHANGED").setPackage(packageName))
    }

    /**
     * The watch face loads its preset again (ActionReceiver: onPresetLoaded).
     */
    protected fun notifyReload() {
        sendBroadcast(
            Intent("org.lansaza.actions.RELOAD")
                .setPackage(packageName)
                .putExtra("org.lansaza.extra.UPDATE_TAG", javaClass.simpleName)
        )
    }

    protected fun showProgress(message: CharSequence, running: Boolean) {
        if (findViewById<View>(R.id.watch_config_message) == null) {
            setContentView(R.layout.watch_config_progress)
        }
        requireViewById<TextView>(R.id.watch_config_message).text = message
        requireViewById<ProgressBar>(R.id.watch_config_progress).visibility =
            if (running) View.VISIBLE else View.GONE
    }
}
