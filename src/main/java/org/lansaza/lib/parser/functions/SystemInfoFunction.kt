/*
 * Computes the value of a parser function that takes a keyword as its first argument and returns
 * one piece of system or render state. That state can be alarm data, volume and ringer mode,
 * launcher and package details, wallpaper or system palette colors, build strings, screen and
 * render metrics, module position, boot time or an Android system setting. The init block
 * registers the single option argument and a list of documented examples. Some examples are chosen
 * by wear build or by whether the environment type has animations. evaluate normalizes the
 * keyword, records the update flags the value depends on when the parser context is tracking
 * flags, and then dispatches on the keyword to compute the result. Settings and volume brokers are
 * looked up through BrokerManager on every use by two companion helpers.
 */
package org.lansaza.lib.parser.functions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import org.joda.time.DateTime
import org.lansaza.config.BuildEnv
import org.lansaza.config.SystemColorsConfig
import org.lansaza.lib.KContext
import org.lansaza.lib.KustomApp
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationMode
import org.lansaza.lib.brokers.RingerMode
import org.lansaza.lib.brokers.SystemBroker
import org.lansaza.lib.brokers.VolumeBroker
import org.lansaza.lib.extensions.getColor
import org.lansaza.lib.options.VolumeStream
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.AlarmUtils
import org.lansaza.lib.utils.LauncherLaunchHelper
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.PowerUtils
import org.lansaza.lib.utils.ScreenUtils
import resources.AppResources
import java.util.EnumSet
import kotlin.math.roundToInt

/**
 * Each call evaluates exactly one keyword. Keywords that need more input read it from the same
 * argument iterator: an optional package name, a required shade amount, an optional parent offset,
 * or a required settings key.
 */
class SystemInfoFunction : DocumentedFunction(FID, AppResources.OptionStrings.function_system_title, AppResources.OptionStrings.function_system_desc, 1, 2) {
    
    /**
     * Examples are registered in the order they should be listed. On wear builds the ambient
     * example replaces the locked one, and the screen and screen column examples are added only
     * when the environment type reports animations.
     */
    init {

        addArgument(ArgType.OPTION, "type", AppResources.OptionStrings.function_system_arg_param, false)

        // The backslash before each dollar sign keeps Kotlin from treating the template delimiters
        // as string interpolation, so the example text keeps its literal $...$ form.
        addExample("\$df(\"EEE hh:mma\", si(alarmd))\$", AppResources.OptionStrings.function_system_example_alarmd)
        addArgumentsExample(ALARM_TIME_KEY, AppResources.OptionStrings.function_system_example_alarmt)
        addArgumentsExample(ALARM_ON_KEY, AppResources.OptionStrings.function_system_example_alarmon)
        addExample("Next alarm \$tf(si(alarmd))\$", AppResources.OptionStrings.function_system_example_alarmdt)
        addArgumentsExample(LANDSCAPE_KEY, AppResources.OptionStrings.function_system_example_landscape)
        if (BuildEnv.isWearBuild()) {
            addArgumentsExample(AMBIENT_KEY, AppResources.OptionStrings.function_system_example_ambient)
        } else {
            addArgumentsExample(LOCKED_KEY, AppResources.OptionStrings.function_system_example_locked)
        }
        // Passing every LocationMode constant documents the full set of values lmode can return.
        addValuesExample("\$si(lmode)\$", AppResources.OptionStrings.function_system_example_lmode, EnumSet.allOf<LocationMode>(LocationMode::class.java))
        addExample("Uptime: \$tf(df(S) - df(S, si(boot)))\$", AppResources.OptionStrings.function_system_example_uptime)

        if (KustomApp.getEnvType().hasAnimations()) {
            addArgumentsExample(SCREEN_KEY, AppResources.OptionStrings.function_system_example_screen)
            addArgumentsExample(SCREEN_COLUMN_KEY, AppResources.OptionStrings.function_system_example_screenc)
        }

        addArgumentsExample(VOLUME_RINGER_KEY, AppResources.OptionStrings.function_system_example_volr)
        addArgumentsExample(VOLUME_ALARM_KEY, AppResources.OptionStrings.function_system_example_vola)
        addValuesExample("\$si(ringer)\$", AppResources.OptionStrings.function_system_example_ringer, EnumSet.allOf<RingerMode>(RingerMode::class.java))
        addArgumentsExample(DARK_MODE_KEY, AppResources.OptionStrings.function_system_example_dark_theme)
        addArgumentsExample(DARK_WALLPAPER_KEY, AppResources.OptionStrings.function_system_example_dark_wp)
        addArgumentsExample(POWER_SAVE_KEY, AppResources.OptionStrings.function_system_example_powersave)
        addArgumentsExample(WALLPAPER_COLOR_1_KEY, AppResources.OptionStrings.function_system_example_wallpaper_color_1)
        addArgumentsExample(WALLPAPER_COLOR_2_KEY, AppResources.OptionStrings.function_system_example_wallpaper_color_2)
        addArgumentsExample(RENDER_WIDTH_KEY, AppResources.OptionStrings.function_system_example_rwidth)
        addArgumentsExample(RENDER_HEIGHT_KEY, AppResources.OptionStrings.function_system_example_rheight)
        addArgumentsExample(RATIO_KEY, AppResources.OptionStrings.function_system_example_rratio)
        addArgumentsExample(MODEL_KEY, AppResources.OptionStrings.function_system_example_model)
        addArgumentsExample(MANUFACTURER_KEY, AppResources.OptionStrings.function_system_example_manufacturer)
        addArgumentsExample(BUILD_KEY, AppResources.OptionStrings.function_system_example_build)
        addArgumentsExample(ANDROID_VERSION_KEY, AppResources.OptionStrings.function_system_example_aver)
        addArgumentsExample(INDEX_KEY, AppResources.OptionStrings.function_system_example_mindex)
        addArgumentsExample(COUNT_KEY, AppResources.OptionStrings.function_system_example_mcount)
        // Here the dollar sign is real Kotlin interpolation, giving the argument text "mindex, 1",
        // which asks for the index of the module one parent up.
        addArgumentsExample("$INDEX_KEY, 1", AppResources.OptionStrings.function_system_example_mindex2)
        addArgumentsExample(LAUNCHER_NAME_KEY, AppResources.OptionStrings.function_system_example_lnchname)
        addArgumentsExample(LAUNCHER_PACKAGE_KEY, AppResources.OptionStrings.function_system_example_lnchpkg)
        // Nests a second si call so the launcher package feeds the package-name lookup.
        addArgumentsExample("$PACKAGE_NAME_KEY, si($LAUNCHER_PACKAGE_KEY)", AppResources.OptionStrings.function_system_example_pkgname)
        addArgumentsExample(PACKAGE_VERSION_KEY, AppResources.OptionStrings.function_system_example_pkgver)
        addArgumentsExample("$PACKAGE_VERSION_NAME_KEY, si($LAUNCHER_PACKAGE_KEY)", AppResources.OptionStrings.function_system_example_pkgvern)
        addExample("\$si(system, screen_brightness)\$", AppResources.OptionStrings.function_system_example_sbright)
        addArgumentsExample(SCREEN_WIDTH_KEY, AppResources.OptionStrings.function_system_example_swidth)
        addArgumentsExample(SCREEN_HEIGHT_KEY, AppResources.OptionStrings.function_system_example_sheight)
        addArgumentsExample(SCREEN_DPI_KEY, AppResources.OptionStrings.function_system_example_sdpi)
        addArgumentsExample(SCREEN_DENSITY_KEY, AppResources.OptionStrings.function_system_example_sdensity)
        addArgumentsExample(SCREEN_KPI_KEY, AppResources.OptionStrings.function_system_example_skpi)
        addArgumentsExample(WALLPAPER_ZOOMED_KEY, AppResources.OptionStrings.function_system_example_wpzoomed)
        // The shade values map through evaluate's formula 1000 minus shade times 10: 50 gives 500,
        // 80 gives 200 and 20 gives 800.
        addArgumentsExample("$SYSTEM_ACCENT_1_KEY, 50", AppResources.OptionStrings.function_system_example_sysc1)
        addArgumentsExample("$SYSTEM_ACCENT_2_KEY, 80", AppResources.OptionStrings.function_system_example_sysc2)
        addArgumentsExample("$SYSTEM_NEUTRAL_1_KEY, 20", AppResources.OptionStrings.function_system_example_sysc3)
    }

    /**
     * The method returns from inside a branch for each recognized keyword. An unknown keyword
     * falls through to an invalid-parameter exception, and running out of arguments raises
     * NoSuchElementException, which is rethrown as an argument-count error.
     */
    @SuppressLint("DefaultLocale")
    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any? {
        try {
            // The render state is read before dispatch because rwidth, rheight and rratio all
            // divide its values.
            val renderInfo = c.getKContext().getState()
            // Trimming drops every character at or below a space, and lowercasing lets input such
            // as " AlarmT " match the lowercase key constants. With no arguments at all, next()
            // throws here and the outer catch reports it.
            val param = arguments.next().toString().trim { it <= ' ' }.lowercase()
            // Flags are recorded before any value is computed and only while the context tracks
            // flags. Keywords missing from this list either add no flags or add their own inside
            // their branch (land, mindex, mcount, boot, locked and ambient).
            if (c.isTrackingFlags()) {
                when (param) {
                    // The alarm keywords and the location mode share the same two raw update
                    // flags.
                    ALARM_DATE_KEY, ALARM_TIME_KEY, ALARM_ON_KEY, LOCATION_MODE_KEY -> {
                        c.addUpdateFlag(8388608L)
                        c.addUpdateFlag(524288L)
                    }

                    RINGER_KEY, VOLUME_ALARM_KEY, VOLUME_RINGER_KEY ->
                        c.addUpdateFlags(UpdateFlags.VOLUME_FLAGS)

                    RATIO_KEY, SCREEN_KEY, SCREEN_ROW_COUNT_KEY, SCREEN_COLUMN_KEY, SCREEN_ROW_KEY ->
                        c.addUpdateFlag(262144L)

                    // The listed palette, wallpaper and dark-mode keywords all depend on the
                    // shared BIT_31_FLAGS group.
                    SYSTEM_ACCENT_1_KEY,
                    SYSTEM_ACCENT_2_KEY,
                    SYSTEM_ACCENT_3_KEY,
                    SYSTEM_NEUTRAL_1_KEY,
                    SYSTEM_NEUTRAL_2_KEY,
                    WALLPAPER_COLOR_1_KEY,
                    WALLPAPER_COLOR_2_KEY,
                    WALLPAPER_ZOOMED_KEY,
                    DARK_MODE_KEY ->
                        c.addUpdateFlags(UpdateFlags.BIT_31_FLAGS)
                }
            }
            when (param) {
                ALARM_TIME_KEY -> {
                    // The settings broker is fetched before the alarm is read
                    fetchSystemBroker(c.appContext)
                    return AlarmUtils.getNextAlarmTime(c.appContext)
                }

                // Like alarmt, the settings broker is fetched before the next alarm date is read.
                ALARM_DATE_KEY -> {
                    fetchSystemBroker(c.appContext)
                    return AlarmUtils.getNextAlarmDate(c.appContext)
                }

                // The three volume keywords go through the volume broker. The two volume readings
                // pick each stream's main stream type from VolumeStream.
                RINGER_KEY -> return fetchVolumeBroker(c.appContext).getRingerMode()
                VOLUME_ALARM_KEY -> return fetchVolumeBroker(c.appContext)
                    .getVolume(VolumeStream.ALARM.mainStreamType)

                VOLUME_RINGER_KEY -> return fetchVolumeBroker(c.appContext)
                    .getVolume(VolumeStream.RINGER.mainStreamType)

                // Returns the string "1" or "0" rather than a number, based on whether the next
                // alarm time counts as a valid alarm.
                ALARM_ON_KEY -> {
                    fetchSystemBroker(c.appContext)
                    return if (AlarmUtils.isValidAlarm(AlarmUtils.getNextAlarmTime(c.appContext))) "1" else "0"
                }

                LAUNCHER_NAME_KEY -> {
                    // The helper signals no default launcher with the literal "unknown", and in
                    // that case the name is returned as an empty string instead of a label lookup.
                    val launcher = LauncherLaunchHelper.getDefaultLauncherPackage(c.appContext)
                    return if ("unknown" != launcher)
                        PackageUtils.getPackageLabel(c.appContext, launcher).toString()
                    else
                        ""
                }

                LAUNCHER_PACKAGE_KEY ->
                    return LauncherLaunchHelper.getDefaultLauncherPackage(c.appContext)

                PACKAGE_NAME_KEY -> {
                    // The package argument is optional and defaults to this app's own package. The
                    // result of nextString is asserted non-null.
                    val pkg = (if (arguments.hasNext()) nextString(arguments)
                    else
                        c.appContext.packageName)!!
                    val name = PackageUtils.getPackageLabel(c.appContext, pkg).toString()
                    // An empty label is replaced by "Unknown", so callers never get an empty name.
                    return if (name.isNotEmpty()) name else "Unknown"
                }

                // Uses the same optional-package rule as pkgname, but returns the version code
                // from PackageUtils unchanged.
                PACKAGE_VERSION_KEY -> {
                    val pkg = (if (arguments.hasNext())
                        nextString(arguments)
                    else
                        c.appContext.packageName)!!
                    return PackageUtils.getVersionCode(c.appContext, pkg)
                }

                PACKAGE_VERSION_NAME_KEY -> {
                    val pkg = (if (arguments.hasNext())
                        nextString(arguments)
                    else
                        c.appContext.packageName)!!
                    return PackageUtils.getVersionName(c.appContext, pkg)
                }

                // The three wallpaper colors come from the settings broker's color scheme and pass
                // through getColor before being returned.
                WALLPAPER_COLOR_1_KEY ->
                    return getColor(fetchSystemBroker(c.appContext).colorScheme.color1)

                WALLPAPER_COLOR_2_KEY ->
                    return getColor(fetchSystemBroker(c.appContext).colorScheme.color2)

                WALLPAPER_COLOR_3_KEY ->
                    return getColor(fetchSystemBroker(c.appContext).colorScheme.color3)

                // Preview mode always reports "0". Otherwise the value follows the ZOOMING render
                // flag on the current state.
                WALLPAPER_ZOOMED_KEY ->
                    return if (c.getKContext().isPreviewMode()) {
                        "0"
                    } else {
                        if (c.getKContext().getState().hasRenderFlag(KContext.RenderFlag.ZOOMING)) "1" else "0"
                    }

                DARK_WALLPAPER_KEY ->
                    return if (fetchSystemBroker(c.appContext).hasDarkColors()) "1" else "0"

                // All five system palettes share one path and differ only in the palette picked
                // below.
                SYSTEM_ACCENT_1_KEY,
                SYSTEM_ACCENT_2_KEY,
                SYSTEM_ACCENT_3_KEY,
                SYSTEM_NEUTRAL_1_KEY,
                SYSTEM_NEUTRAL_2_KEY -> {
                    // The shade amount is required, unlike the optional second argument of the
                    // package keywords.
                    if (!arguments.hasNext()) {
                        throw DocumentedFunction.FunctionException("Shade amount not provided (0-100)")
                    }
                    val shadeIndex = nextInt(arguments)
                    // The shade is inverted and scaled by ten, with no clamping: 0 gives 1000, 50
                    // gives 500, 100 gives 0, and 120 would give -200.
                    val shadeAmount = 1000 - (shadeIndex * 10)
                    // The outer when already limits param to these five keys, so the else branch
                    // cannot be reached from this path.
                    val palette = when (param) {
                        SYSTEM_ACCENT_1_KEY -> SystemColorsConfig.Companion.MaterialPalette.ACCENT1
                        SYSTEM_ACCENT_2_KEY -> SystemColorsConfig.Companion.MaterialPalette.ACCENT2
                        SYSTEM_ACCENT_3_KEY -> SystemColorsConfig.Companion.MaterialPalette.ACCENT3
                        SYSTEM_NEUTRAL_1_KEY -> SystemColorsConfig.Companion.MaterialPalette.NEUTRAL1
                        SYSTEM_NEUTRAL_2_KEY -> SystemColorsConfig.Companion.MaterialPalette.NEUTRAL2
                        else -> throw DocumentedFunction.FunctionException("Invalid palette")
                    }
                    val color = fetchSystemBroker(c.appContext).getSystemColor(palette, shadeAmount)
                    return getColor(color)
                }

                // Device strings are returned straight from android.os.Build with no tracking
                // flags.
                MODEL_KEY ->
                    return Build.MODEL

                MANUFACTURER_KEY ->
                    return Build.MANUFACTURER

                DARK_MODE_KEY ->
                    return if (fetchSystemBroker(c.appContext).isDarkMode) "1" else "0"

                ANDROID_VERSION_KEY ->
                    return Build.VERSION.RELEASE

                BUILD_KEY ->
                    return Build.DISPLAY

                // Adds visibility flags only here, since the landscape keyword is absent from the
                // flag list above. Unlike most toggles it returns the integers 1 or 0, not
                // strings.
                LANDSCAPE_KEY -> {
                    if (c.isTrackingFlags()) {
                        c.addUpdateFlags(UpdateFlags.VISIBILITY_FLAGS)
                    }
                    return if (ScreenUtils.isLandscape(c.appContext)) 1 else 0
                }

                // Dividing by the context's scale for 1.0 converts the render size back to
                // unscaled units. For example, a height of 1080 at scale 2.5 gives 432.
                RENDER_HEIGHT_KEY ->
                    return (renderInfo.getHeight() / c.getKContext().scaleValue(1.0)).roundToInt()

                RENDER_WIDTH_KEY ->
                    return (renderInfo.getWidth() / c.getKContext().scaleValue(1.0)).roundToInt()

                // The ratio is returned unrounded, as render scaling divided by the context scale
                // for 1.0.
                RATIO_KEY ->
                    return renderInfo.getScaling() / c.getKContext().scaleValue(1.0)

                INDEX_KEY -> {
                    if (c.isTrackingFlags()) {
                        c.addUpdateFlag(16777216L)
                    }
                    // The offset defaults to 0, meaning the current module. A negative offset
                    // skips the walk.
                    var offset = if (arguments.hasNext()) nextInt(arguments) else 0
                    // Walk up the given number of parents from the current module
                    var m: RenderModule? = c.getKContext().getModule("/.")
                    // The walk stops early when a module has no parent. A null result then reports
                    // index 0.
                    while (offset > 0 && m != null) {
                        m = m.parent
                        offset--
                    }
                    return if (m != null) m.index else 0
                }

                // Climbs parents the same way as mindex, then reports how many modules the parent
                // layer holds.
                COUNT_KEY -> {
                    if (c.isTrackingFlags()) {
                        c.addUpdateFlag(16777216L)
                    }
                    var offset = if (arguments.hasNext()) nextInt(arguments) else 0
                    var m: RenderModule? = c.getKContext().getModule("/.")
                    while (offset > 0 && m != null) {
                        m = m.parent
                        offset--
                    }
                    // Only a LayerModule parent has a count. A missing module or any other parent
                    // type yields 0.
                    if ((m != null) && (m.parent is LayerModule)) {
                        return (m.parent as LayerModule).getModuleCount()
                    }
                    return 0
                }

                // A settings key must follow the keyword, or this throws before any lookup.
                SYSTEM_KEY -> {
                    if (!arguments.hasNext()) {
                        throw DocumentedFunction.FunctionException("Invalid number of arguments")
                    }
                    val key = nextString(arguments)
                    try {
                        // A missing setting returns null, which becomes an empty string. Any
                        // exception from the lookup is rethrown as a FunctionException carrying
                        // its message.
                        return Settings.System.getString(c.appContext.contentResolver, key) ?: ""
                    } catch (e: Exception) {
                        throw DocumentedFunction.FunctionException(e.message)
                    }
                }

                BOOT_KEY -> {
                    if (c.isTrackingFlags()) {
                        c.addUpdateFlag(16L)
                    }
                    // Boot time is the context's current time minus milliseconds since boot,
                    // including sleep. For example, 10,000,000 minus 3,600,000 gives 6,400,000.
                    val bootTime = c.getKContext().getTime().millis - SystemClock.elapsedRealtime()
                    return DateTime(bootTime)
                }

                SCREEN_WIDTH_KEY ->
                    return ScreenUtils.getScreenWidthDp(c.appContext)

                // DPI is density times 160, rounded. A density of 2.75 gives 440.
                SCREEN_DPI_KEY ->
                    return (ScreenUtils.getDensity(c.appContext) * 160.0f).roundToInt()

                SCREEN_DENSITY_KEY ->
                    return ScreenUtils.getDensity(c.appContext)

                SCREEN_HEIGHT_KEY ->
                    return ScreenUtils.getScreenHeightDp(c.appContext)

                // Reports the context's scale factor for the unit value 1.0, the same divisor
                // rheight, rwidth and rratio use.
                SCREEN_KPI_KEY ->
                    return c.getKContext().scaleValue(1.0)

                // Locked and ambient share one answer: 1 whenever the current state lacks the
                // INTERACTIVE render flag, otherwise 0.
                LOCKED_KEY, AMBIENT_KEY -> {
                    if (c.isTrackingFlags()) {
                        c.addUpdateFlag(524288L)
                    }
                    return if (!c.getKContext().getState().hasRenderFlag(KContext.RenderFlag.INTERACTIVE)) 1 else 0
                }

                LOCATION_MODE_KEY ->
                    return fetchSystemBroker(c.appContext).locationMode

                POWER_SAVE_KEY ->
                    return if (PowerUtils.isPowerSaveMode(c.appContext)) "1" else "0"

                // The screen getters return zero-based positions, so one is added. A last row
                // index of 4 reports 5 rows.
                SCREEN_ROW_COUNT_KEY ->
                    return c.getKContext().getState().getLastYScreen() + 1

                SCREEN_COLUMN_KEY ->
                    return c.getKContext().getState().getLastXScreen() + 1

                SCREEN_ROW_KEY ->
                    return c.getKContext().getState().getCurrentYScreen() + 1

                SCREEN_KEY ->
                    return c.getKContext().getState().getCurrentXScreen() + 1
            }
            // Reached only when param matched no branch above.
            throw DocumentedFunction.FunctionException("Invalid system info parameter: $param")
        } catch (e: NoSuchElementException) {
            throw DocumentedFunction.FunctionException("Invalid number of arguments")
        }

    }

    /**
     * Supplies the drawable shown for this function.
     */
    override fun getIconRes(): Int {
        return AppResources.DrawableRes.ic_function_si
    }

    companion object {

        /**
         * The function id also used as si in the example strings.
         */
        private const val FID = "si"
        /**
         * Keys are compared with the lowercased parameter, so each constant must stay lowercase to
         * be reachable.
         */
        private const val RATIO_KEY = "rratio"
        private const val INDEX_KEY = "mindex"
        private const val COUNT_KEY = "mcount"
        private const val SYSTEM_KEY = "system"
        private const val ALARM_DATE_KEY = "alarmd"
        private const val ALARM_TIME_KEY = "alarmt"
        private const val ALARM_ON_KEY = "alarmon"
        private const val LOCATION_MODE_KEY = "lmode"
        private const val LANDSCAPE_KEY = "land"
        private const val AMBIENT_KEY = "ambient"
        private const val LOCKED_KEY = "locked"
        private const val BOOT_KEY = "boot"
        private const val POWER_SAVE_KEY = "powersave"
        private const val SCREEN_WIDTH_KEY = "swidth"
        private const val SCREEN_HEIGHT_KEY = "sheight"
        private const val SCREEN_DPI_KEY = "sdpi"
        private const val SCREEN_DENSITY_KEY = "sdensity"
        private const val SCREEN_KPI_KEY = "skpi"
        private const val SCREEN_KEY = "screen"
        private const val SCREEN_ROW_KEY = "screeny"
        private const val SCREEN_ROW_COUNT_KEY = "screenyc"
        private const val SCREEN_COLUMN_KEY = "screenc"
        private const val VOLUME_RINGER_KEY = "volr"
        private const val VOLUME_ALARM_KEY = "vola"
        private const val RINGER_KEY = "ringer"
        private const val DARK_MODE_KEY = "darkmode"
        private const val DARK_WALLPAPER_KEY = "darkwp"
        private const val MODEL_KEY = "model"
        private const val MANUFACTURER_KEY = "man"
        private const val RENDER_WIDTH_KEY = "rwidth"
        private const val RENDER_HEIGHT_KEY = "rheight"
        private const val BUILD_KEY = "build"
        private const val ANDROID_VERSION_KEY = "aver"
        private const val LAUNCHER_NAME_KEY = "lnchname"
        private const val LAUNCHER_PACKAGE_KEY = "lnchpkg"
        private const val PACKAGE_VERSION_KEY = "pkgver"
        private const val PACKAGE_VERSION_NAME_KEY = "pkgvern"
        private const val PACKAGE_NAME_KEY = "pkgname"
        private const val WALLPAPER_COLOR_1_KEY = "wpcolor1"
        private const val WALLPAPER_COLOR_2_KEY = "wpcolor2"
        private const val WALLPAPER_COLOR_3_KEY = "wpcolor3"
        private const val WALLPAPER_ZOOMED_KEY = "wpzoomed"
        private const val SYSTEM_ACCENT_1_KEY = "sysca1"
        private const val SYSTEM_ACCENT_2_KEY = "sysca2"
        private const val SYSTEM_ACCENT_3_KEY = "sysca3"
        private const val SYSTEM_NEUTRAL_1_KEY = "syscn1"
        private const val SYSTEM_NEUTRAL_2_KEY = "syscn2"

        /**
         * Looked up again on every call rather than cached. The cast assumes the SETTINGS broker
         * is a SystemBroker.
         */
        private fun fetchSystemBroker(context: Context): SystemBroker {
            return BrokerManager.getInstance(context).getBroker(BrokerType.SETTINGS) as SystemBroker
        }

        /**
         * Fetched fresh for each volume or ringer keyword. The cast assumes the VOLUME broker is a
         * VolumeBroker.
         */
        private fun fetchVolumeBroker(context: Context): VolumeBroker {
            return BrokerManager.getInstance(context).getBroker(BrokerType.VOLUME) as VolumeBroker
        }
    }
}
