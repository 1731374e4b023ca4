package org.lansaza.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.appsettings.data.AppSettingsStore
import org.lansaza.lib.appsettings.ui.AppSettingsAdapter
import org.lansaza.lib.options.Theme
import kotlin.reflect.KClass

/**
 * Base of every settings screen: a list of [AppSettingsEntry] built by [buildSettingsEntries].
 * An entry with its own click action runs it; an entry with a key whose enum value was read
 * through [getAppSettings] opens a single choice of that enum and writes the pick.
 */
abstract class BaseSettingsActivity : ToolbarActivity() {

    override val isNavigationEnabled: Boolean = true

    /** Key of this screen; by default its screen name. */
    open val settingsKey: String
        get() = getScreenName()

    /** Title shown until the screen sets its own. */
    open fun getSettingsTitle(): String? = null

    /** The entries of this screen, in display order. */
    abstract suspend fun buildSettingsEntries(): List<AppSettingsEntry>

    private val settingsStore by lazy { AppSettingsStore(applicationContext) }
    private lateinit var adapter: AppSettingsAdapter

    /** Entries currently shown (visible ones only). */
    val entries: List<AppSettingsEntry>
        get() = adapter.entries

    fun getAppSettings(): AppSettingsStore = settingsStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_settings_activity)
        adapter = AppSettingsAdapter { onEntryClicked(it) }
        findViewById<RecyclerView>(R.id.settings_list)!!.apply {
            layoutManager = LinearLayoutManager(this@BaseSettingsActivity)
            adapter = this@BaseSettingsActivity.adapter
        }
        getSettingsTitle()?.let { setToolbarTitle(it) }
    }

    override fun onResume() {
        super.onResume()
        // Other screens may have changed what the entries show.
        reloadEntries()
    }

    /** Builds the entries again and shows them. */
    fun reloadEntries() {
        lifecycleScope.launch {
            adapter.entries = buildSettingsEntries().filter { it.isVisible }
        }
    }

    fun setupToolbar(title: String) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(title)
    }

    fun startSettingsActivity(activity: KClass<out Activity>) {
        startActivity(Intent(this, activity.java))
    }

    /** The theme picked in the app settings. */
    fun getAppTheme(): Theme? = settingsStore.getEnumValue(THEME_KEY, Theme::class) as? Theme

    /** Opens the pro upgrade (purchase) screen of the app. */
    fun launchProUpgrade() {
        try {
            startActivity(Intent(ACTION_PRO_UPGRADE).setPackage(packageName))
        } catch (e: ActivityNotFoundException) {
            showError(e)
        }
    }

    fun showError(throwable: Throwable) {
        Toast.makeText(this, throwable.message ?: throwable.toString(), Toast.LENGTH_LONG).show()
    }

    protected open fun onEntryClicked(entry: AppSettingsEntry) {
        val click = entry.onClick
        if (click != null) {
            click()
            return
        }
        if (entry.type == AppSettingsEntryType.SETTINGS_WEATHER_PLUGIN) {
            BuildEnv.openAppStorePage(this, WEATHER_PLUGIN_PACKAGE)
            return
        }
        val key = entry.key ?: return
        val type = settingsStore.getEnumType(key) ?: return
        showEnumChooser(key, type)
    }

    private fun showEnumChooser(key: String, type: KClass<out Enum<*>>) {
        val values = type.java.enumConstants!!
        val current = settingsStore.getEnumValue(key, type)
        AlertDialog.Builder(this)
            .setSingleChoiceItems(
                values.map { settingsStore.getEnumLabel(it) }.toTypedArray(),
                values.indexOf(current)
            ) { dialog, which ->
                settingsStore.setEnumValue(key, values[which])
                dialog.dismiss()
                // Running services read the settings again
                sendBroadcast(Intent(ACTION_CONF_CHANGED).setPackage(packageName))
                if (key == THEME_KEY) recreate() else reloadEntries()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        const val THEME_KEY = "settings_theme"
        const val ACTION_PRO_UPGRADE = "org.lansaza.APP_PRO_UPGRADE"
        const val ACTION_CONF_CHANGED = "org.lansaza.actions.ACTION_CONF_CHANGED"
        const val WEATHER_PLUGIN_PACKAGE = "org.lansaza.weather"
    }
}
