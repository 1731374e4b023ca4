/*
 * Assembles the top-level settings screen as an ordered list of entries for BaseSettingsActivity
 * to render. On first creation it may also forward the user to onboarding or to the notification
 * settings. buildSettingsEntries uses the build variant, license, power and wallpaper state to
 * decide which entries are added at all and which are added but hidden. Each category entry's
 * click handler routes to its own settings activity through startSettingsActivity. The companion
 * object holds a per-process flag that limits onboarding to one launch, and the extra key that
 * asks for the notification screen.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import org.lansaza.config.BuildEnv
import org.lansaza.config.KConfig
import org.lansaza.config.PowerConfig
import org.lansaza.config.LicenseSettings
import org.lansaza.config.WallpaperSettings
import org.lansaza.config.variants.AppVariant
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.utils.DialogHelper
import org.lansaza.lib.extensions.openDialog
import org.lansaza.lib.extensions.openUrl
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.TouchDelayUtils
import resources.R

class AppSettingsActivity : BaseSettingsActivity() {

    /**
     * Fixed identifier handed to the base class for this screen.
     */
    override fun getScreenName(): String = "settings"

    /**
     * Builds and returns the list of settings entries to be displayed in the Settings screen.
     *
     * The list contains informational items (version, optional warnings), feature entries, theme
     * selector and navigation entries for various settings categories (general, watch, notifications,
     * widgets, weather, location, support, advanced and optional Debug), with dividers separating groups.
     *
     * @return A list of AppSettingsEntry objects representing the settings items and their actions.
     */
    override suspend fun buildSettingsEntries(): List<AppSettingsEntry> {
        // The order of the add calls is the display order, so inserting an entry means choosing
        // its position among these calls.
        val entries = ArrayList<AppSettingsEntry>()
        // The version info entry carries only a type and no block, and it is always the first item
        // in the list.
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                type = AppSettingsEntryType.SETTINGS_VERSION_INFO
            )
        )

        // Touch delay warning
        if (BuildEnv.getVariant() == AppVariant.wallpaper() &&
            !TouchDelayUtils.isTouchDelayExempt(applicationContext)
        ) {
            // This notice exists only for the wallpaper variant when the app is not touch-delay
            // exempt; tapping it opens a help page through openUrl.
            entries.add(
                AppSettingsEntry.appSettingsEntry(
                    type = AppSettingsEntryType.SETTINGS_NOTICE,
                    block = {
                        setTitleRes(R.string.settings_touch_delay_warning)
                        setDescriptionRes(R.string.settings_touch_delay_warning_desc)
                        setIconRes(R.drawable.ic_touch)
                        setOnClick {
                            this@AppSettingsActivity.openUrl("https://help.example/5secs")
                        }
                    }
                )
            )
        }

        // Battery exception
        if (BuildEnv.getVariant().hasBackgroundService() &&
            PowerConfig.isBatteryOptimizationActive(applicationContext)
        ) {
            // Added only when the variant runs a background service and battery optimization is
            // still active for the app. It uses the warning type rather than the notice type, and
            // a tap opens the dialog registered under this action string.
            entries.add(
                AppSettingsEntry.appSettingsEntry(
                    type = AppSettingsEntryType.SETTINGS_WARNING,
                    block = {
                        setTitleRes(R.string.settings_battery_optimization_warning)
                        setDescriptionRes(R.string.settings_battery_optimization_warning_desc)
                        setIconRes(R.drawable.ic_function_bi)
                        setOnClick {
                            this@AppSettingsActivity.openDialog(
                                "org.lansaza.DIALOG_BATTERY_OPTIMIZATION"
                            )
                        }
                    }
                )
            )
        }

        // The divider closes the status group: version info plus whichever of the two warnings
        // applied.
        entries.add(AppSettingsEntry.appSettingsEntry(
            type = AppSettingsEntryType.SETTINGS_DIVIDER
        ))

        // Go pro
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.settings_gopro)
                    setDescriptionRes(R.string.settings_gopro_desc)
                    setVisible(!LicenseSettings.get(applicationContext).isProFlagSet)
                    setOnClick {
                        // The entry is always in the list; setVisible hides it once the license
                        // has the pro flag set, so the upgrade is offered only without it.
                        launchProUpgrade()
                    }
                    setIconRes(R.drawable.ic_settings_icon_go_pro)
                }
            )
        )

        // Wallpaper picker
        if (BuildEnv.getVariant() == AppVariant.wallpaper()) {
            // Two separate gates apply here. The variant check decides whether the entry is added
            // at all, and setVisible hides it when the wallpaper already reports itself active.
            entries.add(
                AppSettingsEntry.appSettingsEntry(
                    block = {
                        setTitleRes(R.string.settings_wallpaper_picker)
                        setDescriptionRes(R.string.settings_wallpaper_picker_desc)
                        setIconRes(R.drawable.ic_settings_icon_set_wallpaper)
                        setOnClick {
                            // The trailing lambda is the fallback given to
                            // launchLiveWallpaperPicker; it shows an error dialog with the
                            // no-wallpaper-support message.
                            WallpaperSettings.launchLiveWallpaperPicker(this@AppSettingsActivity, 1) {
                                // The dialog needs the activity's window, so it is built from the
                                // activity rather than from the application context.
                                DialogHelper.create(this@AppSettingsActivity)
                                    .setTitleRes(R.string.error)
                                    .setMessage(getString(R.string.error_no_wp_support))
                                    .show()
                            }
                        }
                        setVisible(!WallpaperSettings.get(applicationContext).isActiveWallpaper)
                    }
                )
            )
        }

        // Theme
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                key = "settings_theme",
                block = {
                    setTitleRes(R.string.settings_theme)
                    setDescription(getAppSettings().getEnumLabel(getKey(), Theme::class))
                    setIconRes(R.drawable.ic_settings_icon_dark_mode)
                }
            )
        )

        // This divider separates the feature entries (pro, wallpaper, theme) from the category
        // navigation below.
        entries.add(AppSettingsEntry.appSettingsEntry(
            type = AppSettingsEntryType.SETTINGS_DIVIDER
        ))

        // General has no visibility condition, and neither do weather, location and support, so
        // these appear in every variant.
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.settings_general)
                    setIconRes(R.drawable.ic_settings_icon_general)
                    setOnClick {
                        startSettingsActivity(GeneralSettingsActivity::class)
                    }
                }
            )
        )

        // Always added but hidden unless the build is the watch variant, unlike the wallpaper
        // picker, which is left out of the list entirely.
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.settings_watch)
                    setVisible(BuildEnv.getVariant() == AppVariant.watch())
                    setIconRes(R.drawable.ic_watch)
                    setOnClick {
                        startSettingsActivity(WatchSettingsActivity::class)
                    }
                }
            )
        )

        // Visibility is forced to true, so notification settings show in every variant.
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.editor_settings_notification)
                    setVisible(true)
                    setIconRes(R.drawable.ic_settings_icon_notification_mode)
                    setOnClick {
                        startSettingsActivity(NotificationSettingsActivity::class)
                    }
                }
            )
        )

        // Hidden except in the widget variant.
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.preset_variant_widget_name)
                    setVisible(BuildEnv.getVariant() == AppVariant.widget())
                    setIconRes(R.drawable.ic_settings_icon_widget)
                    setOnClick {
                        startSettingsActivity(WidgetSettingsActivity::class)
                    }
                }
            )
        )

        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.settings_weather)
                    setIconRes(R.drawable.ic_settings_icon_weather)
                    setOnClick {
                        startSettingsActivity(WeatherSettingsActivity::class)
                    }
                }
            )
        )

        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.settings_location)
                    setIconRes(R.drawable.ic_settings_icon_location)
                    setOnClick {
                        startSettingsActivity(LocationSettingsActivity::class)
                    }
                }
            )
        )

        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.support)
                    setIconRes(R.drawable.ic_settings_icon_support)
                    setOnClick {
                        startSettingsActivity(SupportSettingsActivity::class)
                    }
                }
            )
        )

        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitleRes(R.string.settings_advanced)
                    setIconRes(R.drawable.ic_settings_icon_advanced)
                    // Its one setting is read only by the live wallpaper
                    setVisible(BuildEnv.getVariant() == AppVariant.wallpaper())
                    setOnClick {
                        // Only reachable in the wallpaper variant, since the entry is hidden
                        // elsewhere.
                        startSettingsActivity(AdvancedSettingsActivity::class)
                    }
                }
            )
        )

        // The title is a literal string rather than a resource, so it is not translated, and the
        // entry shows only when BuildEnv.isDebug is true.
        entries.add(
            AppSettingsEntry.appSettingsEntry(
                block = {
                    setTitle("Debug")
                    setIconRes(R.drawable.ic_settings_icon_bug_report)
                    setOnClick {
                        startSettingsActivity(DebugSettingsActivity::class)
                    }
                    setVisible(BuildEnv.isDebug())
                }
            )
        )
        // The mutable ArrayList is returned under the read-only List type.
        return entries
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.settings_category_settings))
        // The first run of the app goes through onboarding, once
        if (savedInstanceState == null && KConfig.get(this).isFirstRun && !onboardingStarted) {
            // The flag is set before startActivity so that a new instance of this activity in the
            // same process skips onboarding even while isFirstRun is still true. For example,
            // relaunching from the launcher gives a null savedInstanceState, but the flag is
            // already true, so the check fails.
            onboardingStarted = true
            startActivity(Intent(this, OnBoardingActivity::class.java))
        }
        // Only the presence of the extra is checked, and its value is ignored. The notification
        // settings screen is launched right after this screen is first created.
        if (savedInstanceState == null && intent?.hasExtra(EXTRA_SHOW_NOTIFICATION) == true) {
            // Both onboarding and notification settings can be started in the same onCreate,
            // onboarding first. After recreation savedInstanceState is non-null, so neither is
            // started again.
            startSettingsActivity(NotificationSettingsActivity::class)
        }
    }

    companion object {
        /**
         * Public so that other code can build an intent that opens this screen and goes straight
         * on to notification settings.
         */
        const val EXTRA_SHOW_NOTIFICATION = "org.lansaza.extra.settings.NOTIFICATION"
        /** isFirstRun holds for the whole first process; onboarding opens at its first launch */
        private var onboardingStarted = false
        /**
         * Computed once, when the companion object is initialized, and then fixed for the rest of
         * the process.
         */
        val categoryId = IdGenerator.nextId()
    }
}
