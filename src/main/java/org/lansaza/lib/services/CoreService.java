/*
 * CoreService is a bound service that keeps three cached data sets (location, traffic history and
 * broadcast variables) and exposes them through the ICoreService binder. Location fixes arrive
 * from a LocationClient through mLocationCallback. They are wrapped in UpdateRequest objects and
 * queued on a throttled TaskManager, whose task runs updateLocation to refresh mLocationCache.
 * TrafficReceiver updates mTrafficHistory on connectivity, time-tick and screen events, and
 * PluginReceiver feeds variables from external intents into mBroadcastCache. Each change passes
 * its cache key to markCacheDirty and a flag set to scheduleBroadcast or sendBroadcastFlag, while
 * loadCache and saveCache map the three keys to the fields.
 */
package org.lansaza.lib.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Set;

import org.joda.time.DateTime;
import org.lansaza.config.WeatherSettings;
import org.lansaza.lib.AppSchedulers;
import org.lansaza.lib.ActionReceiver;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KPreferences;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.location.LocationCache;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.LocationException;
import org.lansaza.lib.locationprovider.LocationCallback;
import org.lansaza.lib.locationprovider.LocationClient;
import org.lansaza.lib.locationprovider.LocationClientFactory;
import org.lansaza.lib.locationprovider.LocationProviderRequest;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.plugins.BroadcastRegistry;
import org.lansaza.lib.tasker.TaskerExtras;
import org.lansaza.lib.taskqueue.TaskManager;
import org.lansaza.lib.taskqueue.TaskRequest;
import org.lansaza.lib.traffic.TrafficHistory;
import org.lansaza.lib.traffic.TrafficInfo;
import org.lansaza.lib.utils.DiagnosticsReporter;
import org.lansaza.lib.weather.WeatherException;
import org.lansaza.lib.weather.WeatherPluginServiceClient;

public class CoreService extends BaseCacheService {

    private static final String TAG = AppLog.getTag(CoreService.class);
    /**
     * Extras of KUSTOM_ACTION: one extension name, plus a single name/value pair and/or parallel
     * name and value arrays, all stored under that extension.
     */
    private static final String KUSTOM_ACTION = "org.lansaza.action.SEND_VAR";
    private static final String KUSTOM_ACTION_EXT_NAME = "org.lansaza.action.EXT_NAME";
    private static final String KUSTOM_ACTION_VAR_NAME = "org.lansaza.action.VAR_NAME";
    private static final String KUSTOM_ACTION_VAR_VALUE = "org.lansaza.action.VAR_VALUE";
    private static final String KUSTOM_ACTION_VAR_NAME_ARRAY = "org.lansaza.action.VAR_NAME_ARRAY";
    private static final String KUSTOM_ACTION_VAR_VALUE_ARRAY = "org.lansaza.action.VAR_VALUE_ARRAY";

    private static final String ZOOPER_ACTION = "org.zooper.zw.action.TASKERVAR";
    private static final String ZOOPER_BUNDLE_NAME = "org.zooper.zw.tasker.var.extra.BUNDLE";
    private static final String ZOOPER_BUNDLE_VAR_NAME = "org.zooper.zw.tasker.var.extra.STRING_VAR";
    private static final String ZOOPER_BUNDLE_VAR_VALUE = "org.zooper.zw.tasker.var.extra.STRING_TEXT";

    private static final String TASKER_FIRE_ACTION = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    private static final String TASKER_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    /**
     * Extension names under which variables from TASKER_FIRE_ACTION and ZOOPER_ACTION intents are
     * stored in mBroadcastCache.
     */
    public static final String PLUGIN_EXT_TASKER = "tasker";
    private static final String PLUGIN_EXT_ZOOPER = "zooper";

    /**
     * Keys given to markCacheDirty and mapped to fields by loadCache and saveCache.
     */
    private static final String CACHE_LOCATION = "location";
    private static final String CACHE_TRAFFIC = "traffic";
    private static final String CACHE_BROADCASTS = "broadcasts";

    /**
     * loadCache replaces these objects with the values it reads, so a reference taken before
     * loading points at the old object.
     */
    private LocationCache mLocationCache = new LocationCache();
    private LocationClient mLocationClient;
    /**
     * Chooses the frequent location mode in startLocationUpdates and the mode whose fastest
     * interval gates updateLocation; starts as true.
     */
    private boolean mVisible = true;
    private BroadcastRegistry mBroadcastCache = new BroadcastRegistry();
    private TrafficHistory mTrafficHistory = new TrafficHistory();
    /**
     * Wall-clock ms of the last accepted location change; at 0 the first changed fix passes the
     * interval test against a current timestamp.
     */
    private long mLastLocationUpdate = 0L;

    /**
     * Each task returns the elapsed ms computed by updateLocation, hence the Long type.
     */
    private final TaskManager<Long> mTaskManager = TaskManager.Companion.getOrCreate(
            "location_update", AppSchedulers.ioPoolScheduler());
    /**
     * The callback is kept in a field so every client built by getLocationClient is handed the
     * same object.
     */
    private final LocationCallback mLocationCallback = this::onLocationReceived;
    private final TrafficReceiver mTrafficReceiver = new TrafficReceiver();
    private final PluginReceiver mPluginReceiver = new PluginReceiver();
    /**
     * Holds traffic update subscriptions so onDestroy can dispose of them.
     */
    CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * A failing stop is only logged, and the field is cleared either way so the next
     * getLocationClient call builds a new client.
     */
    private void stopLocationUpdates() {
        if (mLocationClient != null) {
            try { mLocationClient.stop(); } catch (Exception e) { AppLog.warnWithException(TAG, "Unable to stop location updates", e);}
            mLocationClient = null;
        }
    }

    /**
     * Builds a fresh client each time, because stopLocationUpdates clears mLocationClient first.
     * Updates start only when location setting 0 is complete and all location permissions are
     * granted; otherwise the new client is stopped and dropped. It is synchronized on the service,
     * like getLocationClient.
     */
    @SuppressLint("MissingPermission")
    private synchronized void startLocationUpdates() {
        stopLocationUpdates();

        LocationClient client = getLocationClient();
        if (client != null) {
            KPreferences prefs = KPreferences.getInstance(this);
            WeatherSettings settings = WeatherSettings.SettingsFactory.get(this);
            if (settings.getLocation(0).isComplete() && Permission.LOCATION.hasAllPermissions(this)) {
                // The frequent mode needs both visibility and preset flags that need location
                // data; visible with a preset that needs none gives the non-frequent request.
                boolean isFrequent = false;
                if (mVisible && prefs.getPresetFlags().needsLocationData()) {
                    isFrequent = true;
                }
                LocationProviderRequest req = prefs.getLocationMode(isFrequent).toLocationProviderRequest();
                AppLog.infoFormatted(TAG, "Enabling location updates %s", req);
                client.stop();
                client.start(req);
            } else {
                stopLocationUpdates();
            }
        }
    }

    /**
     * Refreshes only the address of the cached location for the layer. Only a non-empty flag set
     * marks the location cache dirty and schedules a broadcast 1000 ms later. Exceptions reach the
     * binder, which returns their message.
     */
    @WorkerThread
    private void runLocationUpdate(int layer) throws LocationException {
        UpdateFlags flags = new UpdateFlags();
        mLocationCache.getLocation(this, layer).updateAddress(this, true, flags);
        if (!flags.isEmpty()) {
            markCacheDirty(CACHE_LOCATION);
            scheduleBroadcast(flags, 1000L);
        }
    }

    /**
     * Refreshes the cached locations for the given layer with the arguments shown. As in
     * runLocationUpdate, only a non-empty flag set leads to a dirty mark and a delayed broadcast.
     */
    @WorkerThread
    private void runWeatherAndLocationUpdate(int layer) throws WeatherException, LocationException, AqException {
        UpdateFlags flags = new UpdateFlags();
        mLocationCache.refreshLocations(this, true, flags,
                15, layer, false);

        if (!flags.isEmpty()) {
            markCacheDirty(CACHE_LOCATION);
            scheduleBroadcast(flags, 1000L);
        }
    }

    /**
     * Lazily creates the client. Callers check the result for null because the factory's result is
     * not assumed to be present.
     */
    private synchronized LocationClient getLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = LocationClientFactory.Companion.createClient(this, mLocationCallback);
        }
        return mLocationClient;
    }

    /**
     * Null fixes are dropped. Each real fix is queued as a non-forced request that still respects
     * location change.
     */
    private void onLocationReceived(@Nullable Location location) {
        if (location != null) {
            enqueueLocationUpdate(new CoreService.UpdateRequest.UpdateRequestBuilder()
                    .setLocation(location)
                    .setForceUpdate(false)
                    .setIgnoreLocation(false)
                    .build());
        }
    }

    /**
     * Adapter used by the TaskRequest lambda; returns the elapsed ms of updateLocation.
     */
    private Long runLocationUpdateTask(UpdateRequest updateRequest) {
        return updateLocation(updateRequest);
    }

    /**
     * Three formats are accepted. The Kustom action carries a single name/value pair and/or parallel
     * name and value arrays, all under one extension name. Arrays of unequal length are ignored
     * entirely, and a single value of any extra type is stored as its toString(). The Zooper
     * action carries a bundle with a name and a value, stored under the "zooper" extension.
     * Tasker's fire step carries a variable bundle (stored under the "tasker" extension) or a
     * preset bundle (loaded through the load preset action). Any other action returns without
     * changes.
     */
    private void processVariableIntent(Intent intent) {
        // Becomes true if any addEntry reports a change; only then is the cache marked dirty and
        // the flag sent.
        boolean updated = false;
        if (KUSTOM_ACTION.equals(intent.getAction()) && intent.getExtras() != null) {
            String extName = intent.getStringExtra(KUSTOM_ACTION_EXT_NAME);
            String varName = intent.getStringExtra(KUSTOM_ACTION_VAR_NAME);
            Object value = intent.getExtras().get(KUSTOM_ACTION_VAR_VALUE);
            String[] varNameArray = intent.getStringArrayExtra(KUSTOM_ACTION_VAR_NAME_ARRAY);
            String[] varValueArray = intent.getStringArrayExtra(KUSTOM_ACTION_VAR_VALUE_ARRAY);
            // A single pair needs a non-empty extension name, a non-empty variable name and a
            // non-null value of any type.
            if (!TextUtils.isEmpty(extName) && !TextUtils.isEmpty(varName) && value != null) {
                updated = mBroadcastCache.addEntry(extName, varName, value.toString());
            }
            if (!TextUtils.isEmpty(extName) && varNameArray != null && varValueArray != null &&
                    varNameArray.length == varValueArray.length) {
                for (int i = 0; i < varNameArray.length; i++) {
                    // addEntry sits before || so it runs for every element; with updated first,
                    // the short circuit would skip the remaining entries once one had changed.
                    updated = mBroadcastCache.addEntry(extName, varNameArray[i], varValueArray[i]) || updated;
                }
            }
        } else if (ZOOPER_ACTION.equals(intent.getAction())) {
            Bundle zooperBundle = intent.getBundleExtra(ZOOPER_BUNDLE_NAME);
            // A missing bundle, name or value leaves the cache untouched and sends no flag.
            if (zooperBundle == null) {
                return;
            }
            String zooperVarName = zooperBundle.getString(ZOOPER_BUNDLE_VAR_NAME);
            String zooperVarValue = zooperBundle.getString(ZOOPER_BUNDLE_VAR_VALUE);
            if (zooperVarName == null || zooperVarValue == null) {
                return;
            }
            updated = mBroadcastCache.addEntry(PLUGIN_EXT_ZOOPER, zooperVarName, zooperVarValue);
        } else if (TASKER_FIRE_ACTION.equals(intent.getAction())) {
            // Tasker's fire step: a variable bundle is stored under the "tasker" extension, a
            // preset bundle is handed to the running service's load preset action
            Bundle bundle = intent.getBundleExtra(TASKER_BUNDLE);
            if (TaskerExtras.Companion.isValidVariableBundle(bundle)) {
                updated = mBroadcastCache.addEntry(PLUGIN_EXT_TASKER,
                        bundle.getString(TaskerExtras.EXTRA_VAR_NAME),
                        bundle.getString(TaskerExtras.EXTRA_VAR_VALUE));
            } else if (TaskerExtras.Companion.isValidPresetBundle(bundle)) {
                // The preset path only forwards a load-preset intent, restricted to this package,
                // with the preset URI and widget id, then returns without a broadcast flag since
                // no variable changed.
                sendBroadcast(new Intent(ActionReceiver.getLoadPresetActionForType(KustomApp.getEnvType()))
                        .setPackage(getPackageName())
                        .putExtra(ActionReceiver.EXTRA_PRESET_URI, bundle.getString(TaskerExtras.EXTRA_PRESET))
                        .putExtra(ActionReceiver.EXTRA_WIDGET_ID, bundle.getInt(TaskerExtras.EXTRA_WIDGET_ID)));
                return;
            } else {
                return;
            }
        } else {
            return;
        }

        // All three accepted formats converge here, so one dirty mark and one flag cover any
        // number of changed entries.
        if (updated) {
            markCacheDirty(CACHE_BROADCASTS);
            sendBroadcastFlag(UpdateFlags.BROADCAST_FLAGS);
        }
    }

    /**
     * rs is true when a fix is present and either the request is forced or the cache accepts it as
     * a change. A refresh runs if forced, if ignoreLocation is set, or if rs and more than the
     * fastest interval has passed. Example with a 30000 ms interval and a last update at 100000: a
     * changed fix at 120000 gives 20000, so no refresh; at 131000 it gives 31000, so it refreshes.
     * Returns elapsed ms.
     */
    @WorkerThread
    private long updateLocation(@NonNull UpdateRequest request) {
        long now = System.currentTimeMillis();
        boolean rs = false;
        // With force set, the short circuit skips updateCurrentLocation, so the fix is not passed
        // to the cache at this step.
        if (request.getLocation() != null && (request.getForceUpdate() ||
                mLocationCache.updateCurrentLocation(this, request.getLocation()))) {
            rs = true;
        }
        // The mode is chosen by mVisible alone, without the preset check used in
        // startLocationUpdates.
        long fastestInterval = KPreferences.getInstance(this).getLocationMode(mVisible).getFastestInterval();
        if (request.getForceUpdate() || request.getIgnoreLocation() || (rs && now - mLastLocationUpdate > fastestInterval)) {
            UpdateFlags flags = new UpdateFlags();
            // The timestamp advances only for a changed fix, so forced or ignore-location
            // refreshes without one do not restart the interval.
            if (rs) {
                flags.add(UpdateFlags.LOCATION_FLAGS);
                mLastLocationUpdate = now;
            }
            mLocationCache.refreshAll(this, request.getForceUpdate(), flags);

            if (!flags.isEmpty()) {
                markCacheDirty(CACHE_LOCATION);
                scheduleBroadcast(flags, 1000L);
                AppLog.infoFormatted(TAG,
                        "Location changed %s [force %b] [ignore delta %b] [duration %dms] [flags %s]",
                        request.getLocation() != null ? request.getLocation() : "[unchanged]",
                        request.getForceUpdate(), request.getIgnoreLocation(),
                        System.currentTimeMillis() - now, flags);
            }
        }
        return System.currentTimeMillis() - now;
    }

    /**
     * Restarts the client so the request mode follows the new visibility.
     */
    private void setVisible(boolean visible) {
        mVisible = visible;
        startLocationUpdates();
    }

    /**
     * The throttle is set before every enqueue. The task name encodes both flags, so each of the
     * four combinations gets its own name, and forceUpdate is also passed as the third TaskRequest
     * argument.
     */
    @AnyThread
    private void enqueueLocationUpdate(@NonNull UpdateRequest request) {
        mTaskManager.setThrottle(500, "");
        mTaskManager.enqueue(new TaskRequest<>(
                "location_update_force_" + request.getForceUpdate() + "_ignore_" + request.getIgnoreLocation(),
                () -> runLocationUpdateTask(request),
                request.getForceUpdate()));
    }

    private void registerReceivers() {
        mTrafficReceiver.register();
        mPluginReceiver.register();
    }

    /**
     * Both branches need a client and all location permissions. True restarts updates and asks the
     * new client to refresh. False queues a request with no fix and ignoreLocation set;
     * updateLocation then leaves rs false and runs refreshAll without LOCATION_FLAGS.
     */
    @SuppressLint("MissingPermission")
    private void enableLocationUpdates(boolean rs) {
        LocationClient client = getLocationClient();
        if (client != null && Permission.LOCATION.hasAllPermissions(this)) {
            if (rs) {
                startLocationUpdates();
                // Re-read from the field because startLocationUpdates replaces or clears the
                // client; the local client is the one it stopped.
                LocationClient current = mLocationClient;
                if (current != null) {
                    current.refresh();
                }
            } else {
                enqueueLocationUpdate(new CoreService.UpdateRequest.UpdateRequestBuilder()
                        .setLocation(null)
                        .setForceUpdate(false)
                        .setIgnoreLocation(true)
                        .build());
            }
        }
    }

    /**
     * The flag is sent only when the entry changed, but the broadcast cache is marked dirty in
     * every case.
     */
    private void setBroadcastVariable(String extName, String varName, String varValue) {
        if (mBroadcastCache.addEntry(extName, varName, varValue)) {
            sendBroadcastFlag(UpdateFlags.BROADCAST_FLAGS);
        }
        markCacheDirty(CACHE_BROADCASTS);
    }

    private void unregisterReceivers() {
        mTrafficReceiver.unRegister();
        mPluginReceiver.unRegister();
    }

    /**
     * Location and traffic data are replaced unconditionally, and a broadcast of location and
     * broadcast flags is scheduled 500 ms later so listeners see the loaded values.
     */
    @Override
    protected void loadCache(@NonNull CacheReader reader) {
        mLocationCache = reader.read(CACHE_LOCATION, LocationCache.class);
        mTrafficHistory = reader.read(CACHE_TRAFFIC, TrafficHistory.class);
        if (mBroadcastCache.size() == 0) {
            // Load broadcasts only if we don't have data already
            mBroadcastCache = reader.read(CACHE_BROADCASTS, BroadcastRegistry.class);
        }
        scheduleBroadcast(new UpdateFlags().add(UpdateFlags.LOCATION_FLAGS).add(UpdateFlags.BROADCAST_FLAGS), 500L);
    }

    /**
     * An empty key set writes all three caches. Traffic history is updated and expired broadcast
     * entries are removed just before their own write.
     */
    @Override
    @WorkerThread
    protected void saveCache(@NonNull CacheWriter writer, @NonNull Set<String> keys) {
        if (keys.size() == 0 || keys.contains(CACHE_LOCATION)) {
            writer.write(CACHE_LOCATION, mLocationCache);
        }
        if (keys.size() == 0 || keys.contains(CACHE_TRAFFIC)) {
            mTrafficHistory.update(this);
            writer.write(CACHE_TRAFFIC, mTrafficHistory);
        }
        if (keys.size() == 0 || keys.contains(CACHE_BROADCASTS)) {
            mBroadcastCache.removeExpired();
            writer.write(CACHE_BROADCASTS, mBroadcastCache);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Receivers are registered before location updates start, and onDestroy undoes both.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
        startLocationUpdates();
    }

    /**
     * Pending traffic subscriptions are disposed first, and any error from that is swallowed so
     * the receivers are still unregistered.
     */
    @Override
    public void onDestroy() {
        try {
            mDisposable.dispose();
        } catch (Exception e) {
            // Ignore mDisposable exception
        }

        stopLocationUpdates();
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Binder handed out by onBind. Its methods delegate to the caches and to the service's private
     * methods; the two run methods return null on success or the exception message on failure.
     */
    private final ICoreService.Stub mBinder = new ICoreService.Stub() {
        @Override
        public LocationData getLocation(int layer) {
            return mLocationCache.getLocation(CoreService.this, layer);
        }

        @Override
        public boolean hasLocation(int layer) {
            return mLocationCache.hasLocation(layer);
        }

        @Override
        public boolean setLocation(int layer, @Nullable LocationData location) {
            // A broadcast is scheduled 500 ms later and the location cache marked dirty only when
            // setLocation reports a change.
            if (mLocationCache.setLocation(layer, location)) {
                CoreService.this.scheduleBroadcast(UpdateFlags.LOCATION_FLAGS, 500L);
                markCacheDirty(CACHE_LOCATION);
                return true;
            }
            return false;
        }

        @Override
        public void setVisible(boolean visible) {
            CoreService.this.setVisible(visible);
        }

        @Override
        public void requestWeatherUpdate() {
            WeatherPluginServiceClient.getInstance(getApplicationContext()).requestUpdate();
        }

        @Override
        public void enableLocationUpdates(boolean rs) {
            CoreService.this.enableLocationUpdates(rs);
        }

        @WorkerThread
        @Override
        public String runWeatherUpdate(int layer) {
            try {
                runWeatherAndLocationUpdate(layer);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }


        @WorkerThread
        @Override
        public String runLocationUpdate(int layer) {
            try {
                CoreService.this.runLocationUpdate(layer);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        public String getBroadcastData() {
            try {
                // Serializes the whole registry with the service's Gson; any failure is logged and
                // returns null.
                return getGson().toJson(mBroadcastCache);
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to get broadcast data", e);
                return null;
            }
        }


        @Override
        public BroadcastEntry getBroadcastEntry(String extension, String var) {
            return mBroadcastCache.getEntry(extension, var);
        }

        @Override
        public void setBroadcastData(String json) {
            try {
                // A null parse result changes nothing. Otherwise the data is merged, and the flag
                // and dirty mark follow whatever the merge did.
                BroadcastRegistry tmp = getGson().fromJson(json, BroadcastRegistry.class);
                if (tmp != null) {
                    mBroadcastCache.merge(tmp);
                    sendBroadcastFlag(UpdateFlags.BROADCAST_FLAGS);
                    markCacheDirty(CACHE_BROADCASTS);
                }
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to set broadcast data", e);
            }
        }

        @Override
        public void setBroadcastVariable(String extName, String varName, String varValue) {
            CoreService.this.setBroadcastVariable(extName, varName, varValue);
        }

        @Override
        public TrafficInfo getTrafficInfo(long from, long to) {
            // from and to are epoch milliseconds, converted to Joda DateTime values.
            return mTrafficHistory.getInfo(new DateTime(from), new DateTime(to));
        }
    };

    /**
     * Immutable request built only through UpdateRequestBuilder; without setters the builder gives
     * a null location and both flags false.
     */
    private static class UpdateRequest {
        @Nullable private final Location mLocation;
        private final boolean mForceUpdate;
        private final boolean mIgnoreLocation;

        private UpdateRequest(UpdateRequestBuilder builder) {
            mLocation = builder.mLocation;
            mForceUpdate = builder.mForceUpdate;
            mIgnoreLocation = builder.mIgnoreLocation;
        }

        @Nullable
        public Location getLocation() {
            return mLocation;
        }

        public boolean getForceUpdate() {
            return mForceUpdate;
        }

        public boolean getIgnoreLocation() {
            return mIgnoreLocation;
        }

        public static final class UpdateRequestBuilder {
            @Nullable private Location mLocation;
            private boolean mForceUpdate;
            private boolean mIgnoreLocation;

            @NonNull
            public UpdateRequest build() {
                return new UpdateRequest(this);
            }

            @NonNull
            public UpdateRequestBuilder setLocation(@Nullable Location location) {
                mLocation = location;
                return this;
            }

            @NonNull
            public UpdateRequestBuilder setForceUpdate(boolean forceUpdate) {
                mForceUpdate = forceUpdate;
                return this;
            }

            @NonNull
            public UpdateRequestBuilder setIgnoreLocation(boolean ignoreLocation) {
                mIgnoreLocation = ignoreLocation;
                return this;
            }
        }
    }

    /**
     * Updates mTrafficHistory off the main thread for each registered broadcast and ignores the
     * result; errors go to DiagnosticsReporter. The traffic cache is not marked dirty here;
     * saveCache updates it again before writing.
     */
    @Keep
    private class TrafficReceiver extends BroadcastReceiver {

        private void register() {
            AppLog.info(TAG, "Registering for traffic changes");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Time ticks arrive every minute while registered, so history is updated at least that
            // often.
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(this, filter);
        }

        private void unRegister() {
            AppLog.info(TAG, "Unregistering for traffic changes");
            try {
                // unregisterReceiver throws IllegalArgumentException for an unregistered receiver;
                // swallowing it makes a repeated unregister harmless.
                unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            mDisposable.add(Single.fromCallable(() -> mTrafficHistory.update(CoreService.this))
                    .subscribeOn(AppSchedulers.asyncScheduler())
                    .subscribe(result -> {},
                            e -> DiagnosticsReporter.INSTANCE.reportException(CoreService.this, e)));

        }
    }

    /**
     * Receives the three variable intent formats and passes each intent to processVariableIntent.
     */
    @Keep
    private class PluginReceiver extends BroadcastReceiver {

        private void register() {
            AppLog.info(TAG, "Registering for BR changes");
            IntentFilter filter = new IntentFilter();
            filter.addAction(KUSTOM_ACTION);
            filter.addAction(ZOOPER_ACTION);
            // Same action string as TASKER_FIRE_ACTION.
            filter.addAction("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
            // Exported so that other apps can send variables
            ContextCompat.registerReceiver(CoreService.this, this, filter, ContextCompat.RECEIVER_EXPORTED);
        }

        private void unRegister() {
            AppLog.info(TAG, "Unregistering for BR changes");
            try {
                unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.info(TAG, "Received BR: " + intent.toString());
            try {
                // Any exception from processing is reported rather than rethrown, so a malformed
                // intent does not escape onReceive.
                processVariableIntent(intent);
            } catch (Exception e) {
                DiagnosticsReporter.INSTANCE.reportException(CoreService.this, e);
            }
        }
    }
}
