package org.lansaza.lib.render;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BaseComplicationBroker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.brokers.VolumeBroker;
import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;
import org.lansaza.lib.scheduler.NetworkUpdateJob;
import org.lansaza.lib.utils.LauncherLaunchHelper;

import java.net.URISyntaxException;
import java.util.Locale;

import app.prefs.TouchEventPrefKeys;

/**
 * One touch action of a module, as stored in "internal_events": when it fires (type) and what it
 * does (action and its fields).
 */
public class TouchEvent {
    private static final String TAG = AppLog.getTag(TouchEvent.class);
    private final RenderModule module;
    private final JsonObject data;
    private final int index;
    private boolean updated = false;

    public TouchEvent(@NonNull RenderModule module, @Nullable JsonObject data, int index) {
        this.module = module;
        this.data = data != null ? data : new JsonObject();
        this.index = index;
        if (!this.data.has(TouchEventPrefKeys.type)) {
            this.data.addProperty(TouchEventPrefKeys.type, TouchType.SINGLE_TAP.name());
        }
        if (!this.data.has(TouchEventPrefKeys.action)) {
            this.data.addProperty(TouchEventPrefKeys.action, TouchAction.NONE.name());
        }
    }

    /** An event as another device sent it (its JSON data), for a module of this device. */
    public TouchEvent(@NonNull RenderModule module, @NonNull String json) {
        this(module, JsonParser.parseString(json).getAsJsonObject(), -1);
    }

    public RenderModule getModule() {
        return module;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public String getString(@NonNull String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private <T extends Enum<T>> T getEnum(Class<T> clazz, String key) {
        String value = getString(key);
        if (value != null) {
            try {
                return Enum.valueOf(clazz, value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // Unknown names fall back to the first constant.
            }
        }
        return clazz.getEnumConstants()[0];
    }

    @NonNull
    public TouchType getType() {
        return getEnum(TouchType.class, TouchEventPrefKeys.type);
    }

    @NonNull
    public TouchAction getAction() {
        return getEnum(TouchAction.class, TouchEventPrefKeys.action);
    }

    /** An event that does something. */
    public boolean hasAction() {
        return getAction() != TouchAction.NONE;
    }

    /** A disabled event, or one with no action, never fires. */
    public boolean isEnabled() {
        TouchAction action = getAction();
        return action != TouchAction.NONE && action != TouchAction.DISABLED;
    }

    /** The global a switch action changes, or null for other actions. */
    @Nullable
    public String getSwitchGlobal() {
        return getAction() == TouchAction.SWITCH_GLOBAL ? getString(TouchEventPrefKeys.switchToggle) : null;
    }

    /** True when this event switches the given global. */
    public boolean hasGlobal(@NonNull String key) {
        String global = getSwitchGlobal();
        return global != null && global.equalsIgnoreCase(key);
    }

    /** A switch depends on its global. */
    public void fillFlags(@NonNull UpdateFlags flags, @NonNull FeatureFlags features) {
        if (getSwitchGlobal() != null) {
            flags.add(UpdateFlags.GLOBAL_FLAGS);
        }
    }

    /** The launch actions start an intent of their own. */
    public boolean isIntentAction() {
        return getAction().isIntent();
    }

    /** The intent a launch action starts (stored as an intent URI), or null. */
    @Nullable
    public Intent getIntent() {
        String uri = getString(TouchEventPrefKeys.intent);
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        try {
            return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            AppLog.warnWithException(TAG, "Invalid touch intent: " + uri, e);
            return null;
        }
    }

    /**
     * Runs the event's action. A disabled event runs only when forced. The flags the event
     * depends on are added to the given ones.
     *
     * @return true if the action ran
     */
    public boolean execute(@NonNull UpdateFlags flags, @Nullable FeatureFlags features, boolean force) {
        if (!force && !isEnabled()) {
            return false;
        }
        Context context = module.getKContext().getAndroidContext();
        switch (getAction()) {
            case SWITCH_GLOBAL:
                return applyTo(flags, features, true);
            case TRIGGER_FLOW:
                String flowId = getString(TouchEventPrefKeys.flowId);
                RenderModule m = module;
                while (m != null && !(m instanceof FlowsContext)) {
                    m = m.getParent();
                }
                if (m == null || flowId == null) {
                    return false;
                }
                ((FlowsContext) m).triggerFlow(flowId);
                return true;
            case LAUNCH_APP:
            case LAUNCH_SHORTCUT:
            case LAUNCH_ACTIVITY:
                Intent intent = getIntent();
                if (intent == null) {
                    return false;
                }
                LauncherLaunchHelper.launchIntentSafely(context, intent);
                return true;
            case OPEN_LINK:
                String url = getString(TouchEventPrefKeys.url);
                if (url == null || url.isEmpty()) {
                    return false;
                }
                LauncherLaunchHelper.launchIntentSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            case MUSIC:
                ((MusicBroker) BrokerManager.getInstance(context).getBroker(BrokerType.MUSIC))
                        .sendMediaEvent(getMediaKey(getEnum(MusicAction.class, TouchEventPrefKeys.musicAction)));
                return true;
            case CHANGE_VOLUME:
                String level = getString(TouchEventPrefKeys.volumeLevel);
                int volume = 0;
                try {
                    volume = level != null ? (int) Double.parseDouble(level) : 0;
                } catch (NumberFormatException ignored) {
                    // An unreadable level falls back to 0.
                }
                ((VolumeBroker) BrokerManager.getInstance(context).getBroker(BrokerType.VOLUME)).adjustVolume(
                        getEnum(VolumeStream.class, TouchEventPrefKeys.volumeStream),
                        getEnum(VolumeAction.class, TouchEventPrefKeys.volumeAction),
                        volume,
                        "true".equalsIgnoreCase(getString(TouchEventPrefKeys.volumeSilent)));
                return true;
            case OPEN_COMPLICATION:
                String slot = getString(TouchEventPrefKeys.complicationId);
                PendingIntent tap = slot == null ? null : ((BaseComplicationBroker) BrokerManager.getInstance(context)
                        .getBroker(BrokerType.COMPLICATION)).getTapAction((int) Double.parseDouble(slot));
                if (tap == null) {
                    return false;
                }
                try {
                    tap.send();
                } catch (PendingIntent.CanceledException e) {
                    AppLog.warnWithException(TAG, "Complication tap action cancelled", e);
                    return false;
                }
                return true;
            case KUSTOM_ACTION:
                return runKustomAction(context, getEnum(KustomAction.class, TouchEventPrefKeys.kustomAction));
            default:
                return false;
        }
    }

    private boolean runKustomAction(Context context, KustomAction action) {
        switch (action) {
            case ADVANCED_EDITOR:
                KContext.KContextState state = module.getKContext().getState();
                context.startActivity(KustomApp.createEditorIntent(context, state)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            case WEATHER_UPDATE:
                NetworkUpdateJob.Companion.requestUpdate(context, false, false, false, true);
                return true;
            case TEXT_UPDATE:
                NetworkUpdateJob.Companion.requestUpdate(context, false, false, true, false);
                return true;
            case BITMAP_UPDATE:
                NetworkUpdateJob.Companion.requestUpdate(context, false, true, false, false);
                return true;
            case NOTIF_OPEN:
                return notifications(context).open(getNotificationIndex());
            case NOTIF_CLOSE:
                return notifications(context).dismiss(getNotificationIndex());
            case NOTIF_CLOSE_ALL:
                return notifications(context).dismiss(-1);
            default:
                if (action.isToggle()) {
                    action.doToggle(context);
                    return true;
                }
                return false;
        }
    }

    private static NotificationBroker notifications(Context context) {
        return (NotificationBroker) BrokerManager.getInstance(context).getBroker(BrokerType.NOTIFICATION);
    }

    /**
     * The index of the notification the event acts on, the newest (0) when not set
     */
    private int getNotificationIndex() {
        String index = getString(TouchEventPrefKeys.notification);
        return index != null ? (int) Double.parseDouble(index) : 0;
    }

    private static int getMediaKey(MusicAction action) {
        switch (action) {
            case PLAY:
                return KeyEvent.KEYCODE_MEDIA_PLAY;
            case PAUSE:
                return KeyEvent.KEYCODE_MEDIA_PAUSE;
            case STOP:
                return KeyEvent.KEYCODE_MEDIA_STOP;
            case NEXT:
                return KeyEvent.KEYCODE_MEDIA_NEXT;
            case PREVIOUS:
                return KeyEvent.KEYCODE_MEDIA_PREVIOUS;
            default:
                return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        }
    }

    /**
     * Runs this event's switch on the module's globals, as a touch sent by another device: a
     * switch global takes the switch text, or flips between 1 and 0 without one. The flags the
     * event depends on are added to the given ones.
     *
     * @return true if a global changed
     */
    public boolean applyTo(@NonNull UpdateFlags flags, @Nullable FeatureFlags features, boolean force) {
        String global = getSwitchGlobal();
        // A layer holds its globals (the root is the globals layer); an item reads its parent's
        GlobalsContext globals = module instanceof LayerModule
                ? ((LayerModule) module).getGlobals() : module.getKContext().getGlobals();
        if (global == null || globals == null || (!force && !isEnabled())) {
            return false;
        }
        String text = getString(TouchEventPrefKeys.switchText);
        Object value = text != null ? text : ("1".equals(String.valueOf(globals.getRawValue(global))) ? "0" : "1");
        if (!globals.setGlobalValue(global, value)) {
            return false;
        }
        fillFlags(flags, features != null ? features : new FeatureFlags());
        return true;
    }

    /** The values of the event were read again after the given update. */
    public void update(@NonNull UpdateFlags flags) {
        updated = true;
    }

    public boolean isUpdated() {
        return updated;
    }

    @NonNull
    public JsonObject toJson() {
        return data;
    }
}
