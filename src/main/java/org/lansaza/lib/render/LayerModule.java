package org.lansaza.lib.render;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.SpaceFileLoader;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.Broker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VisibleMode;
import org.lansaza.lib.render.view.RenderViewport;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.prefs.LayerPrefKeys;
import crypto.SeedCipher;

/**
 * A module that holds other modules: it loads its children from "viewgroup_items", adds their
 * views to its own view group, passes updates, global changes and scaling down to them and writes
 * them back when the preset is saved. It is also the {@link KContext} of its children, handing
 * every call to its own context.
 */
public abstract class LayerModule extends RenderModule implements KContext {

    public static final String PREF_MODULES = "viewgroup_items";
    private static final String TAG = AppLog.getTag(LayerModule.class);

    // Not initialised in its declaration: RenderModule's constructor already calls back into this
    // class (onDataChanged, onFillUsedFlags) before field initialisers run.
    private List<RenderModule> mModules;

    public LayerModule(KContext ctx, RenderModule parent, JsonObject settings) {
        super(ctx, parent, settings);
        JsonArray items = null;
        if (getSettings().has(PREF_MODULES) && getSettings().get(PREF_MODULES).isJsonArray()) {
            items = getSettings().getAsJsonArray(PREF_MODULES);
        }
        // The children live in the module list from now on; they are written back from it.
        getSettings().remove(PREF_MODULES);
        if (items != null && items.size() > 0) {
            for (JsonElement item : items) {
                if (item.isJsonObject()) {
                    loadModule(item.getAsJsonObject());
                }
            }
            invalidateModules();
        }
    }

    private List<RenderModule> modules() {
        if (mModules == null) {
            mModules = Collections.synchronizedList(new ArrayList<>());
        }
        return mModules;
    }

    // ----- children

    /**
     * Builds a child from its settings (by its "internal_type") and adds it. A child that cannot
     * be built is left out.
     */
    @Nullable
    public RenderModule loadModule(@NonNull JsonObject settings) {
        RenderModule module = new RenderModuleInflater(this)
                .setParent(this)
                .setConfig(settings)
                .inflate();
        if (module != null) {
            addModule(module);
        }
        return module;
    }

    public void addModule(RenderModule module) {
        if (module == null) {
            return;
        }
        modules().add(module);
        View view = module.getView();
        View own = getView();
        if (view != null && own instanceof ViewGroup) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((ViewGroup) own).addView(view);
        }
        markUsedFlagsAsDirty();
        invalidateLayout();
    }

    public boolean removeModule(RenderModule module) {
        boolean removed = modules().remove(module);
        if (removed) {
            View own = getView();
            if (own instanceof ViewGroup && module.getView() != null) {
                ((ViewGroup) own).removeView(module.getView());
            }
            markUsedFlagsAsDirty();
            invalidateLayout();
        }
        return removed;
    }

    @NonNull
    public List<RenderModule> getModules() {
        synchronized (modules()) {
            return new ArrayList<>(modules());
        }
    }

    /**
     * The touch events of the items under the touch, then the layer's own.
     */
    @Nullable
    @Override
    public TouchEvent[] onTouch(RectF tempRectF, Rect tempRect, int x, int y,
                                RenderViewport containView, TouchType type) {
        if (!isVisible()) {
            return null;
        }
        ArrayList<TouchEvent> events = new ArrayList<>();
        for (RenderModule m : getModules()) {
            TouchEvent[] fired = m.onTouch(tempRectF, tempRect, x, y, containView, type);
            if (fired != null) {
                Collections.addAll(events, fired);
            }
        }
        TouchEvent[] own = super.onTouch(tempRectF, tempRect, x, y, containView, type);
        if (own != null) {
            Collections.addAll(events, own);
        }
        return events.isEmpty() ? null : events.toArray(new TouchEvent[0]);
    }

    public int getModuleCount() {
        return modules().size();
    }

    public int indexOf(RenderModule module) {
        return modules().indexOf(module);
    }

    /**
     * This module or the descendant with the given id, null when none has it.
     */
    @Nullable
    public RenderModule findModule(@Nullable String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(getId())) {
            return this;
        }
        for (RenderModule m : getModules()) {
            if (id.equals(m.getId())) {
                return m;
            }
            if (m instanceof LayerModule) {
                RenderModule found = ((LayerModule) m).findModule(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Children are laid out by the layer (anchor and offsets apply). */
    public boolean isFlowing() {
        return true;
    }

    /** True when the layer cuts its children at its bounds. */
    public boolean isClipped() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    /** Hidden with its parent, or by its own visibility setting in the current state. */
    @Override
    public boolean isVisible() {
        return super.isVisible() && getVisibleMode().isVisible(this);
    }

    /** ALWAYS for the layers that have no visibility setting (root, komponent). */
    private VisibleMode getVisibleMode() {
        return getSettings().has(LayerPrefKeys.configVisible)
                ? getEnum(VisibleMode.class, LayerPrefKeys.configVisible) : VisibleMode.ALWAYS;
    }

    /** Shows or hides the layer's view as its visibility setting says for the current state. */
    private boolean applyVisibility() {
        View view = getView();
        int visibility = getVisibleMode().getViewVisibility(this);
        if (view == null || view.getVisibility() == visibility) {
            return false;
        }
        view.setVisibility(visibility);
        return true;
    }

    /** A read-only layer came from encrypted data and is saved encrypted again. */
    public boolean isEncrypted() {
        return isReadOnly();
    }

    /** The size of the children changed: measure again. */
    public void invalidateLayout() {
        View view = getView();
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    /** Only the look of the children changed: draw again. */
    public void invalidateContent() {
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
    }

    /** Re-applies the layout of every child, down the tree. */
    public void invalidateModules() {
        for (RenderModule m : getModules()) {
            if (m instanceof LayerModule) {
                ((LayerModule) m).invalidateModules();
            }
            if (m.getView() != null) {
                m.getView().requestLayout();
            }
        }
        markUsedFlagsAsDirty();
        invalidateLayout();
    }

    // ----- RenderModule

    @Override
    protected void onCreateView() {
        // The subclasses create their view group.
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (LayerPrefKeys.configVisible.equals(key)) {
            // A mode other than ALWAYS follows the render state (ambient, orientation)
            markUsedFlagsAsDirty();
            applyVisibility();
            return true;
        }
        return false;
    }

    @Override
    @CallSuper
    protected void onFillUsedFlags(UpdateFlags flags, FeatureFlags features, Set<String> usedGlobals) {
        if (getVisibleMode() != VisibleMode.ALWAYS) {
            flags.add(UpdateFlags.VISIBILITY_FLAGS);
        }
        for (RenderModule m : getModules()) {
            m.fillFlags(flags, features, usedGlobals);
        }
    }

    @Override
    @CallSuper
    protected boolean onUpdate(UpdateFlags flags) {
        boolean changed = flags.hasFlags(UpdateFlags.VISIBILITY) && applyVisibility();
        for (RenderModule m : getModules()) {
            if (m.update(flags)) {
                changed = true;
            }
        }
        return changed;
    }

    @Override
    @CallSuper
    protected void onScalingChanged() {
        for (RenderModule m : getModules()) {
            m.scalingChanged();
        }
    }

    @Override
    @CallSuper
    protected void onGetResources(List<KFile> resources, boolean allResources) {
        super.onGetResources(resources, allResources);
        for (RenderModule m : getModules()) {
            resources.addAll(Arrays.asList(m.getResources(allResources)));
        }
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        super.onGlobalChanged(key);
        for (RenderModule m : getModules()) {
            m.onGlobalChanged(key);
        }
    }

    @Override
    public void upgrade(int lastKEnvVersion) {
        super.upgrade(lastKEnvVersion);
        for (RenderModule m : getModules()) {
            m.upgrade(lastKEnvVersion);
        }
    }

    @Override
    public String getSummary() {
        int count = getModuleCount();
        return count == 1 ? "1 item" : count + " items";
    }

    /**
     * Writes this layer and its children. With an encryption key (name) the children go, as one
     * encrypted JSON array, under "internal_readonly"; without one they are written in plain
     * under "viewgroup_items".
     */
    @Override
    protected void getSettingsCopy(JsonWriter writer, Set<String> keys, @Nullable String name,
                                   boolean recursive, boolean minimal) throws IOException {
        setNotifyDataChanges(false);
        try {
            Set<String> skip = new HashSet<>(keys);
            skip.add(PREF_MODULES);
            skip.add("internal_readonly");
            writer.beginObject();
            RenderModuleSettingsWriter.writeSettings(this, getSettings(), writer, skip, minimal);
            if (name != null) {
                StringWriter children = new StringWriter();
                JsonWriter childWriter = new JsonWriter(children);
                writeChildren(childWriter, keys, minimal);
                childWriter.flush();
                writer.name("internal_readonly").value(SeedCipher.encrypt(name, children.toString()));
            } else {
                writer.name(PREF_MODULES);
                writeChildren(writer, keys, minimal);
            }
            writer.endObject();
        } finally {
            setNotifyDataChanges(true);
        }
    }

    private void writeChildren(JsonWriter writer, Set<String> keys, boolean minimal) throws IOException {
        writer.beginArray();
        for (RenderModule m : getModules()) {
            m.getSettingsCopy(writer, keys, null, true, minimal);
        }
        writer.endArray();
    }

    // ----- KContext: everything goes to the context of this layer

    @Override
    public Broker getBroker(BrokerType brokerType) {
        return getKContext().getBroker(brokerType);
    }

    @Override
    public double scaleValue(double value) {
        return getKContext().scaleValue(value);
    }

    @Override
    public RenderModule getModule(String id) {
        RenderModule module = findModule(id);
        return module != null ? module : getKContext().getModule(id);
    }

    /**
     * Releases the children that hold resources. The call is not passed up: the owner of the
     * context releases it.
     */
    @Override
    public void release() {
        for (RenderModule m : getModules()) {
            if (m instanceof LayerModule) {
                ((LayerModule) m).release();
            }
        }
    }

    @Override
    public KContextState getState() {
        return getKContext().getState();
    }

    @Override
    public LocationData getLocation() {
        return getKContext().getLocation();
    }

    @Override
    public DateTime getTime() {
        return getKContext().getTime();
    }

    @Override
    public GlobalsContext getGlobals() {
        return getKContext().getGlobals();
    }

    @Override
    public boolean isPreviewMode() {
        return getKContext().isPreviewMode();
    }

    @Override
    public SpaceFileLoader getRenderHost() {
        return getKContext().getRenderHost();
    }

    @Override
    public Context getAndroidContext() {
        return getKContext().getAndroidContext();
    }
}
