package org.lansaza.lib.brokers

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import java.util.Locale

/**
 * System look and settings: wallpaper colors, the system (Material You) palette, dark mode and
 * the location mode. Created for the SETTINGS broker type.
 */
class SystemBroker(brokerManager: BrokerManager) : Broker(brokerManager) {

    /**
     * The three main wallpaper colors (0 when missing) and whether the wallpaper is dark
     */
    class ColorScheme(val color1: Int, val color2: Int, val color3: Int, val darkColors: Boolean)

    @Volatile
    private var cachedScheme: ColorScheme? = null

    val colorScheme: ColorScheme
        get() = cachedScheme ?: readColorScheme().also { cachedScheme = it }

    fun hasDarkColors(): Boolean = colorScheme.darkColors

    val isDarkMode: Boolean
        get() = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

    /**
     * Settings.Secure.LOCATION_MODE (0 off, 3 high accuracy...)
     */
    val locationMode: Int
        get() = try {
            @Suppress("DEPRECATION")
            Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            0
        }

    /**
     * A color of the system palette (Android 12+), e.g. ACCENT1 with shade 500; 0 when the system
     * has none. The palette is named by its constant (ACCENT1..3, NEUTRAL1..2).
     */
    @SuppressLint("DiscouragedApi")
    fun getSystemColor(palette: Enum<*>, shade: Int): Int {
        val name = "system_${palette.name.lowercase(Locale.ROOT)}_$shade"
        val res = context.resources
        val id = res.getIdentifier(name, "color", "android")
        return if (id != 0) res.getColor(id, null) else 0
    }

    private fun readColorScheme(): ColorScheme {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                val colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
                if (colors != null) {
                    val dark = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            (colors.colorHints and WallpaperColors.HINT_SUPPORTS_DARK_THEME) != 0
                    return ColorScheme(
                        colors.primaryColor.toArgb(),
                        colors.secondaryColor?.toArgb() ?: 0,
                        colors.tertiaryColor?.toArgb() ?: 0,
                        dark
                    )
                }
            } catch (e: Exception) {
                AppLog.warnWithException(TAG, "Unable to read wallpaper colors", e)
            }
        }
        return ColorScheme(0, 0, 0, false)
    }

    override fun configureFilters(fgFilter: IntentFilter, bgFilter: IntentFilter) {
        bgFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED)
        bgFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED)
        bgFilter.addAction(LocationManager.MODE_CHANGED_ACTION)
        bgFilter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED)
    }

    override fun onBroadcast(flags: UpdateFlags, intent: Intent) {
        when (intent.action) {
            // Wallpaper colors and dark mode: the flag si tracks for them
            Intent.ACTION_WALLPAPER_CHANGED, Intent.ACTION_CONFIGURATION_CHANGED -> {
                cachedScheme = null
                flags.add(UpdateFlags.SETTINGS_FLAGS).add(UpdateFlags.BIT_31_FLAGS)
            }
            // Location mode and the next alarm: the flag si tracks for lmode, alarmd, alarmt, alarmon
            LocationManager.MODE_CHANGED_ACTION, AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED -> flags.add(UpdateFlags.SETTINGS_FLAGS)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun release() {
    }

    companion object {
        private val TAG = AppLog.getTag(SystemBroker::class.java)
    }
}
