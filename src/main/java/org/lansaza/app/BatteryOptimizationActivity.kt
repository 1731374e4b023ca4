/*
 * An activity that exists only to show a dialog. The dialog explains the battery optimization
 * warning and, on OK, opens the system request to exempt this app from battery optimization.
 * Whichever way the dialog closes, its dismiss listener finishes the activity, so nothing stays on
 * screen after it.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Dialog (action org.lansaza.DIALOG_BATTERY_OPTIMIZATION) that explains why battery optimization
 * stops background updates and offers to exclude the app from it.
 */
class BatteryOptimizationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this)
            .setTitle(R.string.settings_battery_optimization_warning)
            .setMessage(getWarningText(this))
            .setPositiveButton(android.R.string.ok) { _, _ -> requestExemption() }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { finish() }
            .show()
    }

    /**
     * Lint warns on this intent action; the suppression keeps the direct request.
     */
    @SuppressLint("BatteryLife")
    private fun requestExemption() {
        // The action needs a package: URI naming the app to exempt, built here from this app's own
        // package name.
        startActivity(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                .setData(Uri.fromParts("package", packageName, null))
        )
    }

    companion object {
        const val ACTION = "org.lansaza.DIALOG_BATTERY_OPTIMIZATION"

        /**
         * Public, so other code can show the same warning text without opening the dialog.
         */
        fun getWarningText(context: Context): String =
            context.getString(R.string.settings_battery_optimization_warning_desc)
    }
}
