/*
 * Binds settings rows into a RecyclerView. The list of entries is replaced as a whole, dividers
 * get their own plain layout and every other entry is filled into a shared row layout. Rows are
 * recycled, so each bind resets every view's text, visibility, colour and click listener from the
 * current entry. Clicks are passed to the supplied onClick only while the entry is enabled.
 */
package org.lansaza.lib.appsettings.ui

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.R
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType

/**
 * Shows settings entries: icon, title, description, value, a check box for checkable entries
 * and a spinner while an entry is loading.
 */
class AppSettingsAdapter(
    private val onClick: (AppSettingsEntry) -> Unit
) : RecyclerView.Adapter<AppSettingsAdapter.Holder>() {

    var entries: List<AppSettingsEntry> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Replacing the list redraws every row; no per-item diffing is done.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = entries.size

    /**
     * Type 1 selects the divider layout in onCreateViewHolder, and 0 selects the entry layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (entries[position].type == AppSettingsEntryType.SETTINGS_DIVIDER) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.k_settings_divider else R.layout.k_settings_entry
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = entries[position]
        // Divider rows have nothing to fill.
        if (entry.type == AppSettingsEntryType.SETTINGS_DIVIDER) return
        val view = holder.itemView
        val context = view.context
        // requireViewById throws if the entry layout lacks any of these ids.
        val title = ViewCompat.requireViewById<TextView>(view, R.id.settings_entry_title)
        val description = ViewCompat.requireViewById<TextView>(view, R.id.settings_entry_description)
        val value = ViewCompat.requireViewById<TextView>(view, R.id.settings_entry_value)
        val icon = ViewCompat.requireViewById<ImageView>(view, R.id.settings_entry_icon)
        val check = ViewCompat.requireViewById<CheckBox>(view, R.id.settings_entry_check)
        val progress = ViewCompat.requireViewById<ProgressBar>(view, R.id.settings_entry_progress)

        when (entry.type) {
            AppSettingsEntryType.SETTINGS_VERSION_INFO -> {
                title.text = context.getString(R.string.app_name)
                description.text = versionName(view)
            }
            AppSettingsEntryType.SETTINGS_WEATHER_PLUGIN -> {
                // Falls back to the install texts only when the entry gives an empty title or no
                // description at all.
                title.text = entry.getTitleText(context)
                    .ifEmpty { context.getString(R.string.settings_weather_plugin_install) }
                description.text = entry.getDescriptionText(context)
                    ?: context.getString(R.string.settings_weather_plugin_install_desc)
            }
            else -> {
                title.text = entry.getTitleText(context)
                description.text = entry.getDescriptionText(context)
            }
        }
        // Checked after every branch, so an empty version name or a missing description hides the
        // line.
        description.visibility = if (description.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        val enumValue = entry.value
        // Enums that implement EnumLocalizer show their label; any other value shows its toString.
        val valueText = when (enumValue) {
            null -> null
            is org.lansaza.lib.utils.EnumLocalizer -> enumValue.label(context)
            else -> enumValue.toString()
        }
        value.text = valueText
        value.visibility = if (valueText.isNullOrEmpty()) View.GONE else View.VISIBLE

        val iconRes = entry.icon
        if (iconRes != null && iconRes != 0) {
            icon.setImageResource(iconRes)
            icon.visibility = View.VISIBLE
        } else {
            icon.setImageDrawable(null)
            // With no icon, the slot stays INVISIBLE and keeps its space, unless the spinner
            // shows, in which case it becomes GONE.
            icon.visibility = if (entry.showProgress) View.GONE else View.INVISIBLE
        }
        progress.visibility = if (entry.showProgress) View.VISIBLE else View.GONE
        check.visibility = if (entry.isCheckable) View.VISIBLE else View.GONE
        check.isChecked = entry.isChecked

        // Only warnings and notices get a colour; 0 means the title keeps its own.
        val textColor = when (entry.type) {
            AppSettingsEntryType.SETTINGS_WARNING -> R.color.settings_warning
            AppSettingsEntryType.SETTINGS_NOTICE -> R.color.settings_notice
            else -> 0
        }
        // Rows are reused, so the title's own colour is kept to restore it on plain entries.
        val plainColors = (title.getTag(R.id.settings_entry_title) as? ColorStateList)
            ?: title.textColors.also { title.setTag(R.id.settings_entry_title, it) }
        if (textColor != 0) {
            title.setTextColor(context.resources.getColor(textColor, context.theme))
        } else {
            title.setTextColor(plainColors)
        }

        view.isEnabled = entry.isEnabled
        // Disabled rows are dimmed to half opacity. The listener is set anew on each bind and
        // ignores clicks while the entry is disabled.
        view.alpha = if (entry.isEnabled) 1f else 0.5f
        view.setOnClickListener { if (entry.isEnabled) onClick(entry) }
    }

    private fun versionName(view: View): String = try {
        val pm = view.context.packageManager
        // API 33 added the PackageInfoFlags overload; older releases use the int flags version.
        val info = if (Build.VERSION.SDK_INT >= 33)
            pm.getPackageInfo(view.context.packageName, PackageManager.PackageInfoFlags.of(0))
        else
            @Suppress("DEPRECATION") pm.getPackageInfo(view.context.packageName, 0)
        // An unknown package or a missing version name gives an empty string, which the version
        // row then hides.
        info.versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
