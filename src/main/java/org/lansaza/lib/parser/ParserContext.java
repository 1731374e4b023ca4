package org.lansaza.lib.parser;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * State one evaluation of a formula sees: the render context, the update and feature flags the
 * formula needs (recorded only while flag tracking is on), the globals it uses and the local
 * variables ("#name") set by lv() or put by the caller.
 */
public class ParserContext {

    private final KContext kContext;
    private final UpdateFlags updateFlags;
    private final FeatureFlags featureFlags;
    private final HashSet<String> globals;
    private final Map<String, Object> localVars = new HashMap<>();
    private boolean trackingFlags = false;

    public ParserContext(@NonNull KContext kContext, @NonNull UpdateFlags updateFlags,
                         @NonNull FeatureFlags featureFlags, @NonNull HashSet<String> globals) {
        this.kContext = kContext;
        this.updateFlags = updateFlags;
        this.featureFlags = featureFlags;
        this.globals = globals;
    }

    @NonNull
    public KContext getKContext() {
        return kContext;
    }

    @NonNull
    public Context getAppContext() {
        return kContext.getAndroidContext();
    }

    @NonNull
    public DateTime getDateTime() {
        return kContext.getTime();
    }

    public boolean isTrackingFlags() {
        return trackingFlags;
    }

    public void setTrackingFlags(boolean trackingFlags) {
        this.trackingFlags = trackingFlags;
    }

    public void addUpdateFlag(long flag) {
        if (trackingFlags) {
            updateFlags.addFlags(flag);
        }
    }

    public void addUpdateFlags(@NonNull UpdateFlags flags) {
        if (trackingFlags) {
            updateFlags.add(flags);
        }
    }

    public void addFeatureFlag(int flag) {
        if (trackingFlags) {
            featureFlags.add(flag);
        }
    }

    public void addGlobal(@NonNull String name) {
        globals.add(name);
    }

    @NonNull
    public UpdateFlags getUpdateFlags() {
        return updateFlags;
    }

    @NonNull
    public FeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    @NonNull
    public Set<String> getGlobals() {
        return globals;
    }

    public boolean hasLocalVar(@NonNull String name) {
        return localVars.containsKey(name);
    }

    /**
     * The variable's value; an unset variable, or one set to null, reads as "".
     */
    @NonNull
    public Object getLocalVar(@NonNull String name) {
        Object value = localVars.get(name);
        return value != null ? value : "";
    }

    public void setLocalVar(@NonNull String name, @Nullable Object value) {
        localVars.put(name, value);
    }

    /**
     * Forgets the local variables and the recorded flags and globals, so state from one run does
     * not carry into the next.
     */
    public void reset() {
        localVars.clear();
        updateFlags.clear();
        featureFlags.clear();
        globals.clear();
    }
}
