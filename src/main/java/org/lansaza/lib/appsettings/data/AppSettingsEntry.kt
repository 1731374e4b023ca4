package org.lansaza.lib.appsettings.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import org.lansaza.lib.R

/**
 * One row of a settings screen.
 */
class AppSettingsEntry internal constructor(
    val type: AppSettingsEntryType,
    val key: String?,
    val titleRes: Int,
    val title: String?,
    val descriptionRes: Int,
    val description: CharSequence?,
    val icon: Int?,
    val value: Any?,
    val isVisible: Boolean,
    val isCheckable: Boolean,
    val isChecked: Boolean,
    val isEnabled: Boolean,
    val showProgress: Boolean,
    val onClick: (() -> Unit)?
) {

    /** The title text: the literal one, else the resource, else empty. */
    fun getTitleText(context: Context): String =
        title ?: if (titleRes != 0) context.getString(titleRes) else ""

    /** The description text: the literal one, else the resource, else null. */
    fun getDescriptionText(context: Context): CharSequence? =
        description ?: if (descriptionRes != 0) context.getString(descriptionRes) else null

    /** Receiver of [create] blocks. */
    class SimpleEntry {
        var title: Int = 0
        var description: Int = 0
        var icon: Int = 0
        var onClick: () -> Unit = {}
    }

    /** Same builder as the companion, reached as `AppSettingsEntry.Builder`. */
    object Builder {
        fun appSettingsEntry(
            key: String? = null,
            type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_ENTRY,
            block: AppSettingsEntryBuilder.() -> Unit = {}
        ): AppSettingsEntry = AppSettingsEntryBuilder(type, key).apply(block).build()
    }

    companion object {

        fun appSettingsEntry(
            key: String? = null,
            type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_ENTRY,
            block: AppSettingsEntryBuilder.() -> Unit = {}
        ): AppSettingsEntry = Builder.appSettingsEntry(key, type, block)

        fun create(block: SimpleEntry.() -> Unit): AppSettingsEntry {
            val spec = SimpleEntry().apply(block)
            return appSettingsEntry {
                titleRes = spec.title
                descriptionRes = spec.description
                icon = if (spec.icon != 0) spec.icon else null
                onClick(spec.onClick)
            }
        }

        /**
         * Entry that opens the system page of this app (permissions, battery, storage), so that
         * the user can check them when asking for support.
         */
        fun Activity.createWithActivity(): AppSettingsEntry {
            val activity = this
            return appSettingsEntry {
                titleRes = R.string.support_app_info_title
                descriptionRes = R.string.support_app_info_desc
                icon = R.drawable.ic_settings_icon_advanced
                onClick {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.packageName, null))
                    )
                }
            }
        }
    }
}
