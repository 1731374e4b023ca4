/*
 * Holds process-wide helpers and the one-time startup of the app. The init method classifies the
 * running app by its package name, sets up logging, Firebase, remote config, time and icon
 * libraries, and featured lists, and starts background fetches. It fills the shared static state
 * (envType, multiProcess) that getEnvType and isMultiProcess later read; both keep their defaults
 * until init runs. The other methods are standalone helpers: refresh broadcasts, toasts posted to
 * the main thread, directories resolved through AppConfig and the editor/service process split,
 * shared Gson instances and package version lookup.
 */
package org.lansaza.lib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.Iconics;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.lansaza.config.AppConfig;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.LicenseSettings;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.icons.KTypeface;
import org.lansaza.lib.remoteconfig.FeaturedList;
import org.lansaza.lib.remoteconfig.RemoteConfigManager;
import org.lansaza.lib.utils.UpgradeHelper;

import resources.AppResources;

/**
 * Root app helper, will hold some global feature and tools
 */
public class KustomApp {

    private static final String APP_NAME = "Kustom";
    @Deprecated
    public static final String BITMAPS_DIR = "bitmaps";
    @Deprecated
    public static final String ICONS_DIR = "icons";

    /**
     * Directory name that getFilesDir hands to AppConfig.getDir.
     */
    public static final String FILES_DIR = "kfiles";

    /**
     * Directory name that getGenericDir hands to AppConfig.getDir.
     */
    public static final String GENERIC_DIR = "generic";

    @Deprecated
    public static final String WEB_DIR = "web";
    public static final String EDITOR_DIR = "editor";
    @Deprecated
    public static final String HTTP_DIR = "http";
    public static final int MAX_WIDTH = 1024;
    public static final int MAX_HEIGHT = 1024;
    public static final int JPEG_QUALITY = 80;

    private static final String TAG = AppLog.getTag(KustomApp.class);
    /**
     * Guarded by the lock in init; it is set before any setup work runs, so a later exception in
     * init still leaves it true and init is not retried.
     */
    private static boolean initialized = false;
    /**
     * Built once in the static block and shared by every caller; this instance indents its JSON
     * output.
     */
    private static final Gson prettyGson;
    /**
     * Compact Gson used for UpdateFlags JSON (fromString and toJson).
     */
    private static final Gson gson;
    /**
     * Stays UNKNOWN until init matches the package name.
     */
    private static KEnvType envType = KEnvType.UNKNOWN;
    /**
     * Null means init has not run yet; isMultiProcess reads null as false.
     */
    private static Boolean multiProcess = null;

    /**
     * Cached result of Environment.getExternalStorageDirectory, refreshed by getExternalDir once
     * it is older than 10 seconds.
     */
    private static File externalDir = null;
    /**
     * Time in milliseconds when externalDir was last refreshed.
     */
    private static long externalDirTime = 0;

    static {
        prettyGson = new GsonBuilder()
                .setPrettyPrinting()
                .create();

        gson = new GsonBuilder()
                .create();
    }

    /**
     * Delivers flags to in-process listeners through ContentUpdater first, then as a broadcast
     * restricted to this app's package. A non-null tag gets the flag names appended, e.g. tag
     * "clock" with TICK_MINUTE becomes "clock [TICK_MINUTE]"; a null tag adds no tag extra.
     */
    public static void sendRefreshBroadcast(Context ctx, String tag, UpdateFlags flags) {
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction("org.lansaza.actions.REFRESH");
        intent.putExtra("org.lansaza.extra.UPDATE_FLAGS", flags.getFlags());

        if (tag != null) {
            tag = String.format("%s [%s]", tag, flags.toString());
            intent.putExtra("org.lansaza.extra.UPDATE_TAG", tag);
        }

        // Posted before the broadcast, so in-process listeners receive the flags even if both send
        // attempts fail.
        ContentUpdater.getInstance().postFlags(flags);
        try {
            ctx.sendBroadcast(intent);
        } catch (RuntimeException re) {
            AppLog.warnWithException(TAG, "Unable to send broadcast", re);
            // Retry once
            try {
                ctx.sendBroadcast(intent);
            } catch (RuntimeException re2) {
                // Ignored
            }
        }
    }

    /**
     * Posts to the main looper so it can be called from any thread; the text is "Error: " plus the
     * throwable's message, shown as a long toast; a null context does nothing.
     */
    public static void showErrorToast(final Context ctx, final Throwable throwable) {
        if (ctx != null) {
            try {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(ctx, "Error: " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                });
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to show Toast", e);
            }
        }
    }

    /**
     * Resolves the string resource on the caller's thread and delegates to the String overload; a
     * bad resource id is logged instead of thrown.
     */
    public static void showToast(final Context ctx, int resId) {
        if (ctx != null) {
            try {
                showToast(ctx, ctx.getString(resId));
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to show Toast", e);
            }
        }
    }

    public static void showToast(final Context ctx, final String message) {
        if (ctx != null) {
            try {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                });
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to show Toast", e);
            }
        }
    }

    /**
     * Synchronized so the cache fields are read and written together. Example: a call at t=0
     * queries and caches; a call at t=5000 ms returns the cache; a call at t=12000 ms queries
     * again. If the query fails with no earlier value, "/sdcard" is returned without touching the
     * cache or timestamp, so the next call retries. If the query fails but an earlier value
     * exists, that value is kept and its timestamp renewed.
     */
    @SuppressLint("SdCardPath")
    @NonNull
    public synchronized static File getExternalDir() {
        long currentTimeMillis = System.currentTimeMillis();
        if (externalDir == null || currentTimeMillis - externalDirTime > 10000L) {
            try {
                externalDir = Environment.getExternalStorageDirectory();
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to get external storage dir", e);
            }
            if (externalDir == null) {
                return new File("/sdcard");
            }
            externalDirTime = currentTimeMillis;
        }

        return externalDir;
    }

    /**
     * Builds a KFile URI string under the AppConfig root directory for the bundled icon font; it
     * does not check that the file exists.
     */
    public static String getMaterialFontPath(Context ctx) {
        AppConfig config = AppConfig.Companion.get(ctx);
        return new KFile.Builder()
                .withAuthority(config.getRootDir().getAbsolutePath())
                .withPath("icons/material.ttf")
                .build()
                .getUriString();
    }

    /**
     * Same as getMaterialFontPath, but points at the Roboto regular font under the root directory.
     */
    public static String getRobotoFontPath(Context ctx) {
        AppConfig config = AppConfig.Companion.get(ctx);
        return new KFile.Builder()
                .withAuthority(config.getRootDir().getAbsolutePath())
                .withPath("fonts/Roboto-Regular.ttf")
                .build()
                .getUriString();
    }

    /**
     * A notification id of zero selects the preset editor action, which carries the widget id only
     * when that id is non-zero. Any other notification id selects the notification editor action,
     * which carries that id.
     */
    public static Intent createEditorIntent(@NonNull Context ctx, @NonNull KContext.ContextScreenInfo info) {
        Intent editor;
        if (info.getNotificationId() == 0) {
            editor = new Intent("org.lansaza.PRESET_EDITOR");
            if (info.getWidgetId() != 0) {
                editor.putExtra("org.lansaza.extra.widgetId", info.getWidgetId());
            }
        } else {
            editor = new Intent("org.lansaza.NOTIFICATION_EDITOR");
            editor.putExtra("org.lansaza.extra.notificationId", info.getNotificationId());
        }

        // SpaceId is read from the intent built just above; when one is found, it is attached as a
        // string extra.
        SpaceId spaceId = SpaceId.fromIntent(editor);
        if (spaceId != null) {
            editor.putExtra("kustom.extra.SPACE_ID", spaceId.getValue().toString());
        }

        editor.addFlags(0x00008000);
        // Limits resolution of the intent to activities in this app's package.
        editor.setPackage(ctx.getPackageName());
        return editor;
    }

    @NonNull
    public static KEnvType getEnvType() {
        return envType;
    }

    @NonNull
    public static File getGenericDir(@NonNull Context ctx) {
        // The chosen directory depends on whether the caller is the editor process, because that
        // flag is passed to AppConfig.getDir; the same holds for getWebDir and getFilesDir.
        return AppConfig.Companion.get(ctx).getDir(GENERIC_DIR, isEditorProcess(ctx));
    }

    public static Gson getGson() {
        return gson;
    }

    @NonNull
    public static File getWebDir(@NonNull Context ctx) {
        return AppConfig.Companion.get(ctx).getDir(WEB_DIR, isEditorProcess(ctx));
    }

    @NonNull
    public static File getFilesDir(@NonNull Context ctx) {
        return AppConfig.Companion.get(ctx).getDir(FILES_DIR, isEditorProcess(ctx));
    }

    public static Gson getPrettyGson() {
        return prettyGson;
    }

    /**
     * Returns the "Kustom" folder under external storage, or a subfolder of it, creating it if
     * missing; a failed mkdirs is only logged and the path is still returned. Example: subDir
     * "fonts" gives <external>/Kustom/fonts and writes no .nomedia file.
     */
    @Deprecated
    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static File getExternalSubDir(String subDir) {
        File folder = new File(getExternalDir(), "Kustom");
        if (subDir != null) {
            folder = new File(folder, subDir);
        }
        if (!folder.exists()) {
            AppLog.info(TAG, "Creating external directory");
            if (!folder.mkdirs()) {
                AppLog.error(TAG, "Unable to create external directory: " + folder.getAbsolutePath());
            }
        }
        // Prevent external directories to be indexed
        if (subDir == null) {
            // A .nomedia file is written only when the root folder itself is requested; a creation
            // error is logged and the folder is still returned.
            File file = new File(folder, ".nomedia");
            if (!file.exists()) {
                try {
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();
                } catch (IOException e1) {
                    AppLog.error(TAG, "Unable to create .nomedia file on root dir");
                }
            }
        }
        return folder;
    }

    /**
     * Returns 0 when the package info cannot be read or is null.
     */
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to read version info", e);
        }
        return 0;
    }

    /**
     * Returns an empty string when the package info cannot be read or is null.
     */
    public static String getVersionName(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (pi != null) {
                return pi.versionName;
            }
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to read version info", e);
        }
        return "";
    }

    public static boolean isSdkAtLeast(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    @Deprecated
    public static boolean isMarshmallowOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.M);
    }

    /**
     * Initialize KustomApp, only the first call in a process does the work
     *
     * @param ctx the base context to init KustomApp
     */
    public static void init(@NonNull Context ctx) {
        // Check-and-set under one lock, so only the first of several concurrent callers goes on to
        // do the setup work.
        synchronized (TAG) {
            if (initialized) return;
            initialized = true;
        }

        String pkg = ctx.getPackageName();
        // The order of the substring checks decides ties: a package name containing both "test"
        // and "wall" becomes WIDGET. A name matching none of them throws, after initialized was
        // already set.
        if (pkg.contains("widget") || pkg.contains("test")) {
            envType = KEnvType.WIDGET;
        } else if (pkg.contains("lock")) {
            envType = KEnvType.LOCKSCREEN;
        } else if (pkg.contains("wall")) {
            envType = KEnvType.WALLPAPER;
        } else if (pkg.contains("watch")) {
            envType = KEnvType.WATCHFACE;
        } else {
            throw new RuntimeException("Unknown App Environment!");
        }

        // True when the editor and service process names in the resources differ, i.e. the two
        // parts run as separate processes.
        multiProcess = !ctx.getString(AppResources.OptionStrings.process_editor).equals(ctx.getString(AppResources.OptionStrings.process_service));
        String shortAppName = ctx.getString(AppResources.OptionStrings.app_name_short);
        // The log name ends in "A" for the editor process and "S" for the service process.
        AppLog.setup( "KLOG", shortAppName + (KustomApp.isEditorProcess(ctx) ? "A" : "S"), BuildEnv.getLogLevel());
        AppLog.infoFormatted(TAG, "Init %s [pid:%d:%s] multi-process:%b",
                envType,
                android.os.Process.myPid(),
                KustomApp.isEditorProcess(ctx) ? "editor" : "service",
                multiProcess
        );

        // FirebaseApp is initialized only outside the editor process.
        if (!isEditorProcess(ctx)) {
            FirebaseApp.initializeApp(ctx);
        }

        RemoteConfigManager.INSTANCE.initialize(ctx);

        if (BuildEnv.isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }

        JodaTimeAndroid.init(ctx);

        // ThreeTen is set up only when an Application context is given; other context types skip
        // it.
        if (ctx instanceof Application) {
            AndroidThreeTen.init((Application) ctx);
        }

        // Runs the license check on an io thread; the returned value is not used here.
        Single.fromCallable(()-> fetchRemoteFlag(ctx))
                .subscribeOn(Schedulers.io())
                .subscribe();

        // Iconics must be initialized before the two icon fonts are registered.
        Iconics.init(ctx);
        Iconics.registerFont(KTypeface.Icon.kst_logo.getTypeface());
        Iconics.registerFont(CommunityMaterial.Icon.cmd_format_font.getTypeface());

        // Relies on envType having been set above; the KOMPONENT featured config is added for
        // every environment.
        FeaturedList.addConfig(getEnvType().getFeaturedConfigName());
        FeaturedList.addConfig(KEnvType.KOMPONENT.getFeaturedConfigName());

        // The upgrade runs only in the service process.
        if (!KustomApp.isEditorProcess(ctx)) {
            UpgradeHelper.upgrade(ctx);
        }

        if (KustomApp.isEditorProcess(ctx)) {
            // Featured configs are fetched in the background only in the editor process; the
            // result is dropped and errors are logged.
            Single.fromCallable(()-> fetchFeaturedConfigs(ctx))
                    .subscribeOn(Schedulers.io())
                    .subscribe(configs -> { }, e -> AppLog.warnWithException(TAG, "Unable to fetch featured configs", e));
        }

        BrokerManager.getInstance(ctx).scheduleNetworkUpdate();

        // Debug builds log StrictMode violations on this thread and in the VM without crashing.
        if (BuildEnv.isDebug()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    @Deprecated
    public static boolean isEditorProcess(Context context) {
        return BuildEnv.isEditor(context);
    }

    /**
     * Returns false until init has run.
     */
    public static boolean isMultiProcess() {
        return multiProcess != null && multiProcess;
    }

    /**
     * Called from init on an io thread.
     */
    private static Boolean fetchRemoteFlag(Context context) throws Exception {
        return LicenseSettings.SettingFactory.get(context).isProFlagSet();
    }

    /**
     * Called from init on an io thread in the editor process.
     */
    private static List fetchFeaturedConfigs(Context context) throws Exception {
        return AppConfig.Companion.get(context).getFeaturedConfigs();
    }
}
