/*
 * Builds the support screen of the settings UI as a fixed list of clickable entries: three web
 * links, one entry made by createWithActivity, app rating, the changelog, and the privacy policy
 * page. onCreate only sets the toolbar title, and the entries come from buildSettingsEntries.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.R
import org.lansaza.config.BuildEnv
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.extensions.openActivity
import org.lansaza.lib.extensions.openUrl

class SupportSettingsActivity : BaseSettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(getString(R.string.support))
    }

    override val settingsKey: String get() = "settings_support"

    /**
     * Entries are shown in the order they are added here; nothing in this builder suspends or
     * depends on stored state, so every call returns the same seven entries.
     */
    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> =
        mutableListOf<AppSettingsEntry>().apply {

            add(AppSettingsEntry.create {
                title = R.string.support_kustom_kb_title
                description = R.string.support_kustom_kb_desc
                icon = R.drawable.ic_help
                // The labelled this makes openUrl run on the activity rather than on the create
                // block's receiver.
                onClick = {
                    this@SupportSettingsActivity.openUrl("https://support.example")
                }
            })
            add(AppSettingsEntry.create {
                title = R.string.support_reddit_title
                description = R.string.support_reddit_desc
                icon = R.drawable.ic_logo_reddit
                onClick = {
                    this@SupportSettingsActivity.openUrl("https://reddit.com/r/example")
                }
            })
            add(AppSettingsEntry.create {
                title = R.string.support_kustom_forum_title
                description = R.string.support_kustom_forum_desc
                icon = R.drawable.ic_forum
                onClick = {
                    this@SupportSettingsActivity.openUrl("https://forum.support.example")
                }
            })

            // createWithActivity is called on the activity with AppSettingsEntry's scope brought
            // in by with, so AppSettingsEntry and the activity are both receivers of the call.
            add(with(AppSettingsEntry) { this@SupportSettingsActivity.createWithActivity() })

            add(AppSettingsEntry.create {
                title = R.string.settings_rate
                description = R.string.settings_rate_desc
                icon = R.drawable.ic_settings_icon_rate
                // Rating is handed the application context, so it does not hold a reference to
                // this activity.
                onClick = {
                    BuildEnv.rateApp(applicationContext)
                }
            })

            add(AppSettingsEntry.create {
                title = R.string.dialog_changelog_title
                description = R.string.dialog_changelog_desc
                icon = R.drawable.ic_settings_icon_changelog
                // The changelog screen is opened by its action string, not by a class reference.
                onClick = {
                    openActivity("org.lansaza.APP_CHANGELOG")
                }
            })

            // This is the only entry with no description set.
            add(AppSettingsEntry.create {
                title = R.string.settings_privacy_policy
                icon = R.drawable.ic_privacy_policy
                // The HTML screen gets its title from the same string as this entry and loads the
                // English privacy page from the app's assets.
                onClick = {
                    openActivity("org.lansaza.APP_HTML_ACTIVITY") { extra ->
                        extra.putExtra("kustom.extra.ACTIVITY_TITLE", getString(R.string.settings_privacy_policy))
                        extra.putExtra("kustom.extra.ASSET_FILE_NAME", "help/privacy_en.html")
                    }
                }
            })

        }
}
