package org.lansaza.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import org.lansaza.lib.editor.watch.pairing.ui.WatchClientActivity

/**
 * Opens the watch pairing screen; the result tells whether a watch is paired when it closes.
 */
class WatchClientActivityContract : ActivityResultContract<Void?, Boolean?>() {

    override fun createIntent(context: Context, input: Void?): Intent =
        Intent(context, WatchClientActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean? =
        resultCode == Activity.RESULT_OK
}
