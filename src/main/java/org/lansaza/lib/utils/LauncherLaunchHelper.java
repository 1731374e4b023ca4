/*
 * Decides how to start an activity from an Intent so that a launch made outside the current
 * launcher can first ask that launcher to reset its launch delay through a content provider.
 * launchIntentSafely is the entry point: it adds task flags, wraps a non-main intent that has no
 * component in a KProxyActivity intent, and passes the result to launchWithDelay. launchWithDelay
 * reads a flag from WallpaperSettings and starts the intent directly when the flag is off or the
 * intent targets the current launcher. Otherwise it may call resetLauncherDelay, which clears the
 * flag on success or, when the checker is disabled, clears it regardless. Both resetLauncherDelay
 * and isKnownLauncher identify the launcher through getDefaultLauncherPackage.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.WallpaperSettings;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KProxyActivity;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.extensions.ContextExtensions;
import resources.AppResources;

public class LauncherLaunchHelper {
    /**
     * Launcher package names, each paired below with the content URI whose delete call resets that
     * launcher's delay.
     */
    public static final String ACTION_LAUNCHER_PACKAGE = "com.actionlauncher.playstore";
    private static final String TESLA_LAUNCHER_PACKAGE = "com.teslacoilsw.launcher";
    private static final String TESLA_LAUNCHER_RESET_URI = "content://com.teslacoilsw.launcher.api/5secondrule";
    private static final String ACTION_LAUNCHER_RESET_URI = "content://com.actionlauncher.playstore.api/reset5secs";
    private static final String LIGHTNING_LAUNCHER_PACKAGE = "net.pierrox.lightning_launcher_extreme";
    private static final String LIGHTNING_LAUNCHER_RESET_URI = "content://net.pierrox.lightning_launcher_extreme.api/reset5secs";
    private static final String POWERPOINT_LAUNCHER_PACKAGE = "com.powerpoint45.launcher";
    private static final String POWERPOINT_LAUNCHER_RESET_URI = "content://com.powerpoint45.launcher.fivesecdelaycp/reset5secs";
    private static final String POWERPOINT_PRO_LAUNCHER_PACKAGE = "com.powerpoint45.launcherpro";
    private static final String POWERPOINT_PRO_LAUNCHER_RESET_URI = "content://com.powerpoint45.launcherpro.fivesecdelaycp/reset5secs";
    private static final String UNIVERSAL_LAUNCHER_PACKAGE = "com.universallauncher.universallauncher";
    private static final String UNIVERSAL_LAUNCHER_RESET_URI = "content://com.universallauncher.universallauncher/reset5secs";
    private static final String KISS_LAUNCHER_PACKAGE = "fr.neamar.kiss";
    private static final String KISS_LAUNCHER_RESET_URI = "content://fr.neamar.kiss/reset5secs";
    private static final String PROJEKT_LAUNCHER_PACKAGE = "projekt.launcher";
    private static final String PROJEKT_LAUNCHER_RESET_URI = "content://projekt.launcher.reset5secs/reset5secs";
    private static final String LAWNCHAIR_LAUNCHER_PACKAGE = "ch.deletescape.lawnchair";
    /**
     * Template filled with the running launcher's package name, for launchers matched by prefix
     * rather than by exact name.
     */
    private static final String FIVESEC_PROVIDER_URI_FORMAT = "content://%s.fivesecsprovider/reset5secs";
    private static final String GINLEMON_LAUNCHER_PACKAGE = "ginlemon.flower";
    private static final String KUSTOM_PROVIDER_URI_FORMAT = "content://%s.kustomprovider/reset5secs";
    private static final String PROJEKT_LAUNCHER_PACKAGE_2 = "projekt.launcher";
    private static final String PROJEKT_LAUNCHER_RESET_URI_2 = "content://projekt.launcher.reset5secs/reset5secs";
    private static final String TAG = AppLog.getTag(LauncherLaunchHelper.class);

    /**
     * Turns a null package name into "unknown", so callers can call equals on the result without a
     * null check; "unknown" matches no branch in resetLauncherDelay, which then returns false.
     */
    public static String getDefaultLauncherPackage(Context context) {
        String packageName = ContextExtensions.getLauncherPackageName(context);
        return packageName != null ? packageName : "unknown";
    }

    /**
     * Matches exact package names only, while resetLauncherDelay matches two of these by prefix,
     * so a package that merely starts with one of those names gets a reset attempt but is not
     * reported as known here.
     */
    public static boolean isKnownLauncher(Context context) {
        String packageName = LauncherLaunchHelper.getDefaultLauncherPackage(context);
        return packageName.equals(ACTION_LAUNCHER_PACKAGE) || packageName.equals(TESLA_LAUNCHER_PACKAGE) ||
                packageName.equals(LIGHTNING_LAUNCHER_PACKAGE) || packageName.equals(POWERPOINT_LAUNCHER_PACKAGE) ||
                packageName.equals(POWERPOINT_PRO_LAUNCHER_PACKAGE) || packageName.equals(UNIVERSAL_LAUNCHER_PACKAGE) ||
                packageName.equals(KISS_LAUNCHER_PACKAGE) || packageName.equals(PROJEKT_LAUNCHER_PACKAGE) ||
                packageName.equals(LAWNCHAIR_LAUNCHER_PACKAGE) || packageName.equals(GINLEMON_LAUNCHER_PACKAGE) ||
                packageName.equals(PROJEKT_LAUNCHER_PACKAGE_2);
    }

    /**
     * Issues a delete on the provider URI of the current launcher and returns true only when the
     * provider reports more than zero affected rows; the first matching branch wins, and an
     * unmatched package returns false without any provider call.
     */
    public static boolean resetLauncherDelay(Context context) {
        String packageName = LauncherLaunchHelper.getDefaultLauncherPackage(context);

        if(StringUtils.equals(packageName, TESLA_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(TESLA_LAUNCHER_RESET_URI), null, null) > 0;
        }
        else if(StringUtils.equals(packageName, ACTION_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(ACTION_LAUNCHER_RESET_URI), null, null) > 0;
        } else if(StringUtils.equals(packageName, LIGHTNING_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(LIGHTNING_LAUNCHER_RESET_URI), null, null) > 0;
        }
        else if(StringUtils.equals(packageName, POWERPOINT_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(POWERPOINT_LAUNCHER_RESET_URI), null, null) > 0;
        }
        else if(StringUtils.equals(packageName, POWERPOINT_PRO_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(POWERPOINT_PRO_LAUNCHER_RESET_URI), null, null) > 0;
        }
        else if(StringUtils.equals(packageName, UNIVERSAL_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(UNIVERSAL_LAUNCHER_RESET_URI), null, null) > 0;
        }
        else if(StringUtils.equals(packageName, KISS_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(KISS_LAUNCHER_RESET_URI), null, null) > 0;
        }
        else if(StringUtils.equals(packageName, PROJEKT_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(PROJEKT_LAUNCHER_RESET_URI), null, null) > 0;
        }
        // Lawnchair
        else if(StringUtils.startsWith(packageName, LAWNCHAIR_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(String.format(FIVESEC_PROVIDER_URI_FORMAT, packageName)), null, null) > 0;
        }
        // Ginlemon
        else if(StringUtils.startsWith(packageName, GINLEMON_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(String.format(KUSTOM_PROVIDER_URI_FORMAT, packageName)), null, null) > 0;
        }
        else if(StringUtils.equals(packageName, PROJEKT_LAUNCHER_PACKAGE_2)) {
            return context.getContentResolver().delete(Uri.parse(PROJEKT_LAUNCHER_RESET_URI_2), null, null) > 0;
        }
        return false;
    }

    /**
     * Starts the intent in every path, and the flag read from settings.getReader() decides whether
     * a launcher reset is attempted first.
     */
    private static void launchWithDelay(final Context context, final Intent intent) {
        intent.toUri(Intent.URI_INTENT_SCHEME);
        // The context may not be an activity, so a new task is required for startActivity to
        // succeed from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        WallpaperSettings settings = WallpaperSettings.SettingsFactory.get(context);
        // When the flag is already false, no reset is needed and the intent starts at once.
        if(!settings.getReader().get()) {
            context.startActivity(intent);
            return;
        }

        // Check if it's an intent for this launcher, if so, start it directly
        String packageName = ContextExtensions.getLauncherPackageName(context);
        // Compares case-insensitively against both the intent's package and its component's
        // package; an intent aimed at the launcher itself skips the reset.
        if(packageName != null && (
                packageName.equalsIgnoreCase(intent.getPackage()) ||
                (intent.getComponent() != null && packageName.equalsIgnoreCase(intent.getComponent().getPackageName())))) {
            context.startActivity(intent);
            return;
        }

        LauncherDelayChecker checker = new LauncherDelayChecker();
        if (checker.isEnabled()){
            // The type comes from the intent and context; only type 4, or type 100 on Android O
            // and later, leads to a reset attempt below.
            int delayType = checker.resolveType(intent, context);
            // When the checker is enabled, only type 4, or type 100 on Android O and later, tries
            // the launcher reset first. Every type is then started.
            if (delayType == 4 || (KustomApp.isSdkAtLeast(Build.VERSION_CODES.O) && delayType == 100)){
                if (KustomApp.getEnvType().requires5SecsResetOnLauncher()) {
                    if(LauncherLaunchHelper.resetLauncherDelay(context)) {
                        // The flag is cleared only after a confirmed reset, so a failed attempt
                        // leaves it set and the next launch tries again.
                        settings.getReader().lazySet(false);
                    } else {
                        // On a failed reset the user is told to tap to start the delay, unless the
                        // settings hide that hint.
                        if(!settings.isHide5Secs()) {
                            KustomApp.showToast(context, AppResources.OptionStrings.touch_start_delay);
                        }
                    }
                }
            }
            context.startActivity(intent);
        }
        else {
            // With the checker disabled the reset result is ignored and the flag is cleared
            // anyway, so later launches start without another reset until the flag is set again.
            if (KustomApp.getEnvType().requires5SecsResetOnLauncher()){
                LauncherLaunchHelper.resetLauncherDelay(context);
            }
            settings.getReader().lazySet(false);
            context.startActivity(intent);
        }
    }

    /**
     * Any exception raised while launching, including one from the provider delete in
     * resetLauncherDelay, is caught here, so callers never see a failed launch.
     */
    public static void launchIntentSafely(Context context, Intent intent) {
        try
        {
            // REORDER_TO_FRONT brings an existing instance of the target activity forward instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Main intents and explicit components are started directly, and every other intent
            // goes through the proxy.
            if (Intent.ACTION_MAIN.equals(intent.getAction()) || intent.getComponent() != null){
                launchWithDelay(context, intent);
            }
            else {
                // Non main intents without an explicit component are launched through the proxy activity
                Intent proxyIntent = new Intent(context, KProxyActivity.class);
                // The original intent travels as a URI string under this extra key, which
                // KProxyActivity is expected to read back.
                proxyIntent.putExtra("org.lansaza.lib.extra.INTENT_URI", intent.toUri(Intent.URI_INTENT_SCHEME));
                launchWithDelay(context, proxyIntent);
            }
        }
        catch (Exception e)
        {
            // The message names the proxy activity even when the intent was started directly.
            AppLog.warnWithException(TAG, "Unable to launch proxy activity", e);
        }
    }

}
