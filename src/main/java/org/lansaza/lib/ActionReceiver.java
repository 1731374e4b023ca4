/*
 * Listens for app and system broadcasts and turns each one into calls on a ReceiverCallbacks
 * listener. start() first tears down any earlier registration. It then registers this receiver
 * under two intent filters, reloads the configuration and subscribes to periodic update flags from
 * ContentUpdater; stop() undoes the registration and the subscription. onReceive re-syncs the Joda
 * default time zone on every broadcast, dispatches by action, and finally hands every intent to
 * the listener. Static helpers build the suffixed action strings that senders must use to match
 * the registered filter.
 */
package org.lansaza.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.ConfigRegistry;
import org.lansaza.config.variants.ConfigVariants;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.tasker.PresetLoadTask;
import org.lansaza.lib.utils.DiagnosticsReporter;
import org.lansaza.lib.utils.PackageUtils;

public class ActionReceiver extends BroadcastReceiver {

    private static final String TAG = AppLog.getTag(ActionReceiver.class);

    public static final String ACTION_SWITCH_GLOBAL = "org.lansaza.action.SWITCH_GLOBAL";
    public static final String ACTION_LOAD_PRESET = "org.lansaza.action.LOAD_PRESET";
    public static final String ACTION_SD_CONTENT_CHANGED = "org.lansaza.action.SD_CONTENT_CHANGED";
    public static final String ACTION_NETWORK_MISSING = "org.lansaza.action.NETWORK_MISSING";
    public static final String EXTRA_NETWORK_ACTION = "org.lansaza.extra.NETWORK_ACTION";
    public static final String EXTRA_NETWORK_FORCE = "org.lansaza.extra.NETWORK_FORCE";
    public static final String EXTRA_GLOBAL_NAME = "org.lansaza.extra.GLOBAL_NAME";
    public static final String EXTRA_GLOBAL_VALUE = "org.lansaza.extra.GLOBAL_VALUE";
    public static final String EXTRA_PRESET_URI = "org.lansaza.extra.PRESET_URI";
    public static final String EXTRA_WIDGET_ID = "org.lansaza.extra.WIDGET_ID";

    /**
     * Receives every callback, both from onReceive and from the periodic update subscription.
     */
    private final ReceiverCallbacks listener;

    /**
     * Subscription to ContentUpdater's flag stream; start() replaces it and stop() disposes it.
     */
    private Disposable updateSubscription;

    public ActionReceiver(@NonNull ReceiverCallbacks listener) {
        this.listener = listener;
    }

    /**
     * The reference is cleared only when this call actually disposes it, so an already disposed
     * subscription stays referenced until start() overwrites it.
     */
    private void disposeUpdates() {
        if (updateSubscription != null && !updateSubscription.isDisposed()) {
            updateSubscription.dispose();
            updateSubscription = null;
        }
    }

    /**
     * Appends the variant name after an underscore, so a variant named X yields
     * "org.lansaza.action.LOAD_PRESET_X"; onReceive accepts any action that starts with the
     * unsuffixed prefix.
     */
    public static String getLoadPresetAction(ConfigVariants varType) {
        return String.format("%s_%s", ACTION_LOAD_PRESET, varType.getName());
    }

    /**
     * Same pattern, but suffixed with the env type's toString(). This form, not the variant one,
     * is what registerReceiver adds to the filter for preset loads.
     */
    public static String getLoadPresetActionForType(KEnvType type) {
        return String.format("%s_%s", ACTION_LOAD_PRESET, type.toString());
    }

    /**
     * This variant-name form is the switch-global action that registerReceiver listens for.
     */
    public static String getSwitchGlobalAction(ConfigVariants varType) {
        return String.format("%s_%s", ACTION_SWITCH_GLOBAL, varType.getName());
    }

    @Deprecated
    public static String getSwitchGlobalActionForType(KEnvType type) {
        return String.format("%s_%s", ACTION_SWITCH_GLOBAL, type.toString());
    }

    /**
     * Forwards each flag set emitted by the update stream to the listener as its raw long value.
     */
    private void refreshWithFlags(UpdateFlags flags) throws Throwable {
        listener.onUpdate(flags.getFlags());
    }

    /**
     * Error handler for the update subscription; it only logs a warning. In RxJava an error ends
     * the stream, so no further periodic updates arrive until start() subscribes again.
     */
    private static void onUpdateError(Throwable throwable) throws Throwable {
        AppLog.warn(TAG, "Error on update");
    }

    /**
     * Broadcasts ACTION_NETWORK_MISSING only to this app's own package. onReceive has no dedicated
     * branch for it, so it reaches the listener only through onIntentReceived, with the two extras
     * attached.
     */
    public static void sendNetworkMissing(Context context, @Nullable String networkAction, boolean immediate) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_NETWORK_MISSING);
        intent.putExtra(EXTRA_NETWORK_ACTION, networkAction);
        intent.putExtra(EXTRA_NETWORK_FORCE, immediate);
        context.sendBroadcast(intent);
    }

    /**
     * Registers on the application context, the same context that stop() unregisters from.
     */
    private void registerReceiver(Context context) {
        ConfigVariants varType = BuildEnv.getInstance().getVariant();
        context = context.getApplicationContext();

        IntentFilter f = new IntentFilter();

        AppLog.infoFormatted(TAG, "Registering receiver for variant: %s", varType.getName());

        // Registered actions must match exactly, so senders must build them with the same suffixed
        // helpers.
        f.addAction(getSwitchGlobalAction(BuildEnv.getInstance().getVariant()));
        f.addAction(getLoadPresetActionForType(KustomApp.getEnvType()));
        f.addAction("org.lansaza.actions.REFRESH");
        f.addAction("org.lansaza.actions.RELOAD");
        f.addAction("org.lansaza.actions.ACTION_CONF_CHANGED");
        f.addAction(Intent.ACTION_SCREEN_ON);
        f.addAction(Intent.ACTION_SCREEN_OFF);
        f.addAction(ACTION_SD_CONTENT_CHANGED);
        f.addAction(ACTION_NETWORK_MISSING);

        // Media and package broadcasts carry a file: or package: uri, which a filter without
        // those data schemes never matches
        IntentFilter withData = new IntentFilter();
        withData.addAction(Intent.ACTION_MEDIA_MOUNTED);
        withData.addAction(Intent.ACTION_PACKAGE_REPLACED);
        withData.addAction(Intent.ACTION_PACKAGE_CHANGED);
        withData.addAction(Intent.ACTION_PACKAGE_ADDED);
        withData.addDataScheme("file");
        withData.addDataScheme("package");

        // Both filters register the same receiver instance; RECEIVER_EXPORTED lets broadcasts sent
        // by other apps, not only by the system or this app, match these filters.
        ContextCompat.registerReceiver(context, this, f, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(context, this, withData, ContextCompat.RECEIVER_EXPORTED);
    }

    private void reloadConfig(Context context) {
        ConfigRegistry.Companion.get(context).reload((context.getApplicationContext()));
    }

    /**
     * Calling stop() first means a repeated start() does not register the filters twice or leave
     * an earlier subscription running.
     */
    public void start(@NonNull Context context) {
        stop(context);
        registerReceiver(context);
        reloadConfig(context);
        disposeUpdates();
        // Emits at the env type's service update interval; each emission goes to refreshWithFlags
        // and any error goes to onUpdateError.
        updateSubscription = ContentUpdater.getInstance()
                .observeFlags(KustomApp.getEnvType().getServiceUpdateInterval())
                .subscribe(this::refreshWithFlags, ActionReceiver::onUpdateError);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when this receiver is not registered, as
     * on the first start(), and that case is ignored. One call removes the receiver from both
     * filters.
     */
    public void stop(@NonNull Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
        disposeUpdates();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");

        // Keep the default time zone in sync with the system one
        try {
            // Compares Joda's default zone with the JVM's current default. On a difference it
            // updates Joda and signals the listener with a fixed flag value, whatever broadcast
            // arrived.
            DateTimeZone updatedTimezone = DateTimeZone.forTimeZone(TimeZone.getDefault());
            if (!DateTimeZone.getDefault().equals(updatedTimezone)) {
                DateTimeZone.setDefault(updatedTimezone);
                Log.i(TAG, "TIMEZONE_CHANGED tz set to \"" + updatedTimezone.getID() + "\"");
                listener.onUpdate(268435472L);
            }
        } catch (IllegalArgumentException e) {
            DiagnosticsReporter.INSTANCE.reportException(context, e);
            Log.e(TAG, "Could not recognize timezone id", e);
        }


        // REFRESH carries optional flags. Without the extra an empty UpdateFlags is sent, so the
        // listener still gets an update call.
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            UpdateFlags flags = new UpdateFlags();
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                flags.addFlags(intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            listener.onUpdate(flags.getFlags());
        } else if ("org.lansaza.actions.ACTION_CONF_CHANGED".equals(action)) {
            reloadConfig(context);
            listener.onConfigChanged();
            BrokerManager.getInstance(context).scheduleNetworkUpdate();
        }
        // For RELOAD, missing extras fall back to a null archive, ids of 0 and a non-external
        // load.
        if ("org.lansaza.actions.RELOAD".equalsIgnoreCase(action)) {
            listener.onReload();
            listener.onPresetLoaded(
                    intent.getStringExtra("org.lansaza.extra.PRESET_ARCHIVE"),
                    intent.getIntExtra("org.lansaza.extra.widgetId", 0),
                    intent.getIntExtra("org.lansaza.extra.notificationId", 0),
                    intent.getBooleanExtra("org.lansaza.extra.PRESET_EXTERNAL_LOAD", false)
            );
            BrokerManager.getInstance(context).scheduleNetworkUpdate();
        }
        // startsWith accepts the variant-suffixed action that registerReceiver added. The value
        // may be any extra type. Both name and value must be present, and the name is lowercased
        // with the default locale before it reaches the listener.
        if (action != null && action.startsWith(ACTION_SWITCH_GLOBAL)) {
            String name = intent.getStringExtra(EXTRA_GLOBAL_NAME);
            Object value = null;
            if (intent.getExtras() != null) {
                value = intent.getExtras().get(EXTRA_GLOBAL_VALUE);
            }
            if (name != null && value != null) {
                listener.onGlobalSwitched(name.toLowerCase(), value);
            }
        }
        // Reload is signalled even when the URI is invalid. Only a valid URI starts a
        // PresetLoadTask, using the widget id extra, which defaults to -1 when absent.
        if (action != null && action.startsWith(ACTION_LOAD_PRESET)) {
            listener.onReload();
            int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, -1);
            String presetUri = intent.getStringExtra(EXTRA_PRESET_URI);
            if (KFile.isValidUri(presetUri)) {
                new PresetLoadTask(context, widgetId)
                        .execute(new KFile.Builder(presetUri).build());
            }
        }
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || ACTION_SD_CONTENT_CHANGED.equals(action)) {
            listener.onReload();
        }
        // For package broadcasts the data URI has the form package:<name>, so the scheme-specific
        // part is the package name; with no data an empty string is passed.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            PackageUtils.removePackageInfo(intent.getData() != null ? intent.getData().getSchemeSpecificPart() : "");
            listener.onReload();
        }
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onReload();
        }

        // Runs for every broadcast, after any specific handling above.
        listener.onIntentReceived(intent);
    }
}
