package org.lansaza.config.provider

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import org.json.JSONObject

/**
 * Local config files (app files dir, one folder per kind, e.g. "config") and the import and export
 * of setting values as JSON.
 */
object LocalConfigProvider {

    private fun fileOf(context: Context, folder: String, name: String): File =
        File(File(context.filesDir, folder), name)

    /**
     * The file's stream, or null when it does not exist.
     */
    @JvmStatic
    fun openInputStream(context: Context, folder: String, name: String): InputStream? {
        val file = fileOf(context, folder, name)
        return if (file.isFile) FileInputStream(file) else null
    }

    /**
     * A stream that replaces the file, creating its folder; null when the folder can't be made.
     */
    @JvmStatic
    fun openOutputStream(context: Context, folder: String, name: String): OutputStream? {
        val file = fileOf(context, folder, name)
        val dir = file.parentFile!!
        if (!dir.isDirectory && !dir.mkdirs()) return null
        return FileOutputStream(file)
    }

    /**
     * Last modified time of the file, 0 when it does not exist.
     */
    @JvmStatic
    fun getTimestamp(context: Context, folder: String, name: String): Long =
        fileOf(context, folder, name).lastModified()

    @JvmStatic
    fun delete(context: Context, folder: String, name: String): Boolean =
        fileOf(context, folder, name).delete()

    @JvmStatic
    @Throws(IOException::class)
    fun readString(context: Context, folder: String, name: String): String =
        fileOf(context, folder, name).readText()

    /**
     * The stored settings named in [keys] as one JSON object; unset keys are left out.
     */
    @JvmStatic
    fun readValues(context: Context, keys: Set<String>): String {
        val all = SettingsProvider.preferences(context).all
        val json = JSONObject()
        keys.forEach { key -> all[key]?.let { json.put(key, it.toString()) } }
        return json.toString()
    }

    /**
     * All stored settings as one JSON object.
     */
    @JvmStatic
    fun getConfigJson(context: Context): String =
        readValues(context, SettingsProvider.preferences(context).all.keys)

    /**
     * The settings a phone shares with its watches (WatchPhoneSyncClient.syncConfig sends them).
     */
    @JvmField
    val SYNCED_KEYS = setOf(
        "settings_guid",
        "kpi_multiplier",
        "settings_sync_nodes",
        "preset_last_used_info"
    )

    /**
     * Stores the [SYNCED_KEYS] values of a JSON object made by [readValues]; other keys (such as
     * the licence's, which share the file) are left alone. [commit] writes at once instead of in
     * the background.
     */
    @JvmStatic
    fun applyConfig(context: Context, config: String, commit: Boolean) {
        val json = JSONObject(config)
        val editor = SettingsProvider.preferences(context).edit()
        json.keys().forEach { key ->
            if (key in SYNCED_KEYS) editor.putString(key, json.optString(key))
        }
        if (commit) editor.commit() else editor.apply()
    }
}
