/*
 * Runs one-time migrations when the app's version code is above the release last recorded in
 * preferences. upgrade compares the two, runs upgradePreferences with the old release number,
 * stores the current one, then asks the notification broker to reconnect. upgradePreferences
 * copies old preview toggles and a dark theme choice into newer settings, then may start a
 * background import that merges an old favourites file into the editor's file by description.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.os.Environment
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import java.io.File
import java.util.ArrayList
import org.apache.commons.lang3.StringUtils
import org.lansaza.config.ThemeConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.KPreferences
import org.lansaza.lib.KustomApp
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.options.Theme
import org.lansaza.lib.permission.Permission

object UpgradeHelper {

    private val logTag = AppLog.getTag(UpgradeHelper::class.java)

    @JvmStatic
    fun upgrade(context: Context) {

        val prefs = KPreferences.getInstance(context)

        val last = prefs.lastUpgradeRelease
        val current = KustomApp.getVersionCode(context)

        // Do the upgrade once
        if (last in 1 until current) {

            AppLog.infoFormatted(logTag, "Upgrading from %d to %d", last, current)

            // This comes before the new release is stored, so an exception thrown here leaves the
            // old value and the migration runs again on the next call.
            upgradePreferences(context, last)

            prefs.lastUpgradeRelease = current

            // Also try to reconnect notification manager
            try {
                (BrokerManager.getInstance(context).getBroker(BrokerType.NOTIFICATION) as NotificationBroker).reconnect()
            } catch (e: Exception) {
                // A failed cast or broker error is only logged, and the release has already been
                // updated.
                AppLog.warn(logTag, "Unable to reconnect notification manager: ${e.message}")
            }
        }
    }


    @JvmStatic
    private fun importFaves(context: Context) {

        try {
            // The old file is under the external subdirectory, and the new one is in the app's
            // private "editor" directory.
            val oldDir = KustomApp.getExternalSubDir(null)
            val oldFile = File(oldDir, "faves.json")
            val newFile = File(context.getDir("editor", Context.MODE_PRIVATE), "fave_formulas.json")
            if (oldFile.exists()) {
                var doSave = false
                if (newFile.exists()) {
                    val gson = GsonBuilder().setPrettyPrinting().setLenient().create()
                    val old = gson.fromJson(oldFile.readText(), JsonArray::class.java)
                    val formulas = gson.fromJson(newFile.readText(), JsonArray::class.java)

                    val existing = ArrayList<String>()
                    // Existing formulas are indexed by description. An old entry is appended only
                    // if no formula has the same description, and the file is rewritten only when
                    // something was added.
                    formulas.forEach { existing.add(it.asJsonObject.get("description").asString) }

                    old.forEach {
                        if (!existing.contains(it.asJsonObject.get("description").asString)) {
                            AppLog.info(logTag, "Importing fave $it")
                            formulas.add(it)
                            doSave = true
                        }
                    }
                    if (doSave) {
                        newFile.writeText(gson.toJson(formulas))
                    }
                } else {
                    // With no new file yet, the old file is copied across unchanged.
                    oldFile.copyTo(newFile, true)
                }
                // The old file is deleted after either path, but it stays in place when reading,
                // parsing, copying or writing throws first.
                oldFile.delete()
            }
        } catch (e: Exception) {
            AppLog.warnWithException(logTag, "Unable to move old fave formulas", e)
        }
    }

    @JvmStatic
    fun importFavesAsync(context: Context) {
        // Runs importFaves on the RxJava IO scheduler and returns at once; importFaves catches its
        // own exceptions.
        io.reactivex.rxjava3.core.Single
                .fromCallable { importFaves(context) }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe()
    }

    fun upgradePreferences(context: Context, lastUpgradeRelease: Int) {

        // Each step runs for every stored release up to its threshold, so a release below both
        // gets both steps in order.
        if (lastUpgradeRelease <= 332000000) {
            val old = context.getSharedPreferences("preview", Context.MODE_PRIVATE)
            val prefs = context.getSharedPreferences("editor", Context.MODE_PRIVATE).edit()

            // Only toggles stored as true are copied, under their new preview_ names, and all
            // edits are applied together below.
            if (old.contains("toggle_lock") && old.getBoolean("toggle_lock", false)) {
                prefs.putBoolean("preview_toggle_lock", true)
            }

            if (old.contains("toggle_zoom") && old.getBoolean("toggle_zoom", false)) {
                prefs.putBoolean("preview_toggle_auto_zoom", true)
            }

            if (old.contains("toggle_hide") && old.getBoolean("toggle_hide", false)) {
                prefs.putBoolean("preview_toggle_hide_unselected", true)
            }

            if (old.contains("toggle_rotate") && old.getBoolean("toggle_rotate", false)) {
                prefs.putBoolean("preview_toggle_rotate", true)
            }

            if (old.contains("toggle_gyro") && old.getBoolean("toggle_gyro", false)) {
                prefs.putBoolean("preview_toggle_gyro", true)
            }

            prefs.apply()
        }

        if (lastUpgradeRelease <= 339000000) {
            val prefs = context.getSharedPreferences("editor", Context.MODE_PRIVATE)
            val themeId = prefs.getString("theme", null)
            // StringUtils.equals accepts null, so a missing theme key skips the change.
            if (StringUtils.equals(themeId, "dark")) {
                ThemeConfig.get(context)
                        .setString("settings_theme", Theme.DARK.toString())
            }
        }

        // This step has no threshold and runs on every upgrade. It starts the import only when
        // storage permission is granted and the file exists, and any exception from the checks is
        // swallowed.
        try {
            if (Permission.STORAGE.hasAllPermissions(context)) {
                if (File(Environment.getExternalStorageDirectory(), "Kustom/faves.json").exists()) {
                    importFavesAsync(context)
                }
            }
        } catch (e:Exception) {
            // Ignored
        }

    }

}
