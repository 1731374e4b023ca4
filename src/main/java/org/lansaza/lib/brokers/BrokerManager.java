/*
 * Keeps one lazily created broker per BrokerType behind a process-wide singleton and routes
 * broadcasts, visibility changes and queries to them. When a broker is created, it adds its intent
 * actions to the shared foreground and background filters. The current visibility is then
 * replayed, which re-registers both receivers with the enlarged filters. A received intent goes to
 * every broker's onBroadcast, which fills one UpdateFlags that is posted once. query fans dispatch
 * out to one broker or to all of them. reset releases every broker and clears the singleton, so
 * the next getInstance builds a fresh manager.
 */
package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.ContentUpdater;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.extensions.ContextExtensions;
import org.lansaza.lib.scheduler.NetworkUpdateJob;
import org.lansaza.lib.utils.ScreenUtils;
import org.lansaza.lib.ActionReceiver;

/**
 * Services entry point
 * <p>
 */
public class BrokerManager {

    private static final String TAG = AppLog.getTag(BrokerManager.class);

    @SuppressLint("StaticFieldLeak")
    private static BrokerManager sInstance;

    private final Context mContext;
    private final Map<BrokerType, Broker> mServices;
    private final boolean mIsEditor;
    private final IntentFilter mFgFilter = new IntentFilter();
    private final IntentFilter mBgFilter = new IntentFilter();
    private final BroadcastReceiver mFgReceiver = new BrokerReceiver();
    private final BroadcastReceiver mBgReceiver = new BrokerReceiver();
    private boolean mVisible;

    /**
     * With init true, the broadcast, battery, traffic and location brokers are created at once, so
     * their filter actions are registered from the start.
     */
    private BrokerManager(Context context, Boolean init) {
        // The application context is kept because this object lives in a static field that
        // outlives any single component.
        mContext = context.getApplicationContext();
        mServices = new ConcurrentHashMap<>();
        mIsEditor = BuildEnv.isEditor(context);
        // Visibility starts out following whether the screen is on.
        mVisible = org.lansaza.lib.utils.DeviceUtils.isScreenOn(context);
        AppLog.infoFormatted(TAG, "Service manager started, editor: %b", mIsEditor);
        if (init) {
            getBroker(BrokerType.BROADCAST);
            getBroker(BrokerType.BATTERY);
            getBroker(BrokerType.TRAFFIC);
            getBroker(BrokerType.LOCATION);
        }
    }

    public static BrokerManager getInstance(@NonNull Context context) {
        return getOrCreate(context, true);
    }

    /**
     * init matters only when the instance is first built. Later calls return the existing instance
     * whatever they pass.
     */
    public static BrokerManager getOrCreate(@NonNull Context context, Boolean init) {
        if (sInstance == null) {
            sInstance = new BrokerManager(context.getApplicationContext(), init);
        }
        return sInstance;
    }

    /**
     * Hides and releases every broker while holding the map lock. A failure is logged, and the
     * singleton is cleared either way.
     */
    public static void reset() {
        if (sInstance != null) {
            synchronized (sInstance.mServices) {
                try {
                    sInstance.setVisible(false);
                    sInstance.releaseAll();
                    sInstance.mServices.clear();
                } catch (Exception e) {
                    AppLog.errorWithException(TAG,"Unable to clear services", e);
                }
            }
        }
        sInstance = null;
    }

    private void releaseAll() {
        setVisible(false);
        synchronized (mServices) {
            for (BrokerType type : mServices.keySet()) {
                Broker s = mServices.get(type);
                if (s != null) {
                    s.release();
                }
            }
        }
    }

    /**
     * A broker is created under the map lock, so two callers cannot both build the same type.
     * Afterwards setVisible replays the current visibility, which gives the new broker
     * onVisibilityChanged and re-registers the receivers with any actions it added. If the type
     * yields no instance, null is returned and the next call tries again.
     */
    public Broker getBroker(BrokerType type) {
        boolean isNew = false;
        synchronized (mServices) {
            if (!mServices.containsKey(type)) {
                Broker s = type.getInstance(this);
                if (s != null) {
                    s.configureFilters(mFgFilter, mBgFilter);
                    mServices.put(type, s);
                    isNew = true;
                }
            }
        }
        if (isNew) {
            setVisible(mVisible);
        }
        return mServices.get(type);
    }

    /**
     * The cast is unchecked and clazz only fixes T. A mismatch shows up as a ClassCastException
     * where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends Broker> T getBrokerAs(BrokerType type, Class<T> clazz) {
        return (T) getBroker(type);
    }

    protected Context getContext() {
        return mContext;
    }

    public boolean isEditor() {
        return mIsEditor;
    }

    protected boolean isVisible() {
        return mVisible;
    }

    protected void dispatchIntent(Intent intent) {
        String action = intent.getAction();
        // One UpdateFlags is shared by all brokers, so a single intent leads to at most one post,
        // and only when some broker set a flag.
        UpdateFlags flags = new UpdateFlags();
        synchronized (mServices) {
            for (BrokerType type : mServices.keySet()) {
                mServices.get(type).onBroadcast(flags, intent);
            }
        }
        if (!flags.isEmpty()) {
            ContentUpdater.getInstance().postFlags(flags);
        }
    }

    public void refresh() {
        setVisible(mVisible);
    }

    /**
     * Brokers are notified before the receivers are re-registered, and a network update is
     * requested at the end of each call.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
        ScreenUtils.INSTANCE.clearCache();

        for (BrokerType type : mServices.keySet()) {
            Broker s = mServices.get(type);
            if (s != null) {
                s.onVisibilityChanged(visible);
            }
        }

        // The background receiver stays registered while visible or outside the editor; the
        // foreground receiver stays registered only while visible. Each registration is preceded
        // by an unregister, so repeated calls never register a receiver twice.
        if (mVisible || !mIsEditor) {
            unregisterQuietly(mBgReceiver);
            ContextCompat.registerReceiver(mContext, mBgReceiver, mBgFilter, ContextCompat.RECEIVER_EXPORTED);
        }

        if (mVisible) {
            unregisterQuietly(mFgReceiver);
            ContextCompat.registerReceiver(mContext, mFgReceiver, mFgFilter, ContextCompat.RECEIVER_EXPORTED);
        } else {
            // An unregister of a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            try {
                mContext.unregisterReceiver(mFgReceiver);
                if (mIsEditor) {
                    mContext.unregisterReceiver(mBgReceiver);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        scheduleNetworkUpdate();
    }

    private void unregisterQuietly(BroadcastReceiver receiver) {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Asks for a network update now and, where the periodic one runs (not in the editor), schedules
     * it again at the rate and visibility in force.
     */
    public void scheduleNetworkUpdate() {
        NetworkUpdateJob.Companion.requestUpdate(getContext(), false, false, false, false);
        if (!isEditor()) {
            NetworkUpdateJob.Companion.scheduleUpdates(getContext(), mVisible);
        }
    }

    /**
     * Without a network, nothing is dispatched: ActionReceiver is told instead and the returned
     * flags stay empty. Otherwise a null or empty service matches every broker; any other value
     * matches only the type whose toString equals it.
     */
    public UpdateFlags query(@Nullable String service, boolean force) {
        UpdateFlags flags = new UpdateFlags();
        if (!ContextExtensions.hasNetwork(mContext)) {
            ActionReceiver.sendNetworkMissing(getContext(), service, force);
        } else {
            Set<BrokerType> services = mServices.keySet();
            for (BrokerType type : services) {
                Broker s = mServices.get(type);
                if (TextUtils.isEmpty(service) || service.equals(type.toString())) {
                    if (s != null) {
                        s.dispatch(flags, force);
                    }
                }
            }
        }
        return flags;
    }

    /**
     * Both receivers are stateless and forward to the current singleton. If reset had cleared it,
     * getInstance builds a new one with init.
     */
    private static class BrokerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                BrokerManager.getInstance(context).dispatchIntent(intent);
            }
        }
    }
}
