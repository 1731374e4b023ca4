package org.lansaza.lib.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KFile;
import org.lansaza.lib.options.AnchorMode;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.render.spec.model.ModuleSpec;
import org.lansaza.lib.render.spec.model.SpecGroup;
import org.lansaza.lib.render.spec.model.SpecItem;
import org.lansaza.lib.render.view.LayerLayout;
import org.lansaza.lib.render.view.RenderViewport;
import org.lansaza.lib.render.view.RotationView;
import org.lansaza.lib.render.view.TimeQueueView;
import org.lansaza.lib.render.view.ViewIds;
import org.lansaza.lib.utils.SettingsUtils;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.lib.utils.UnitHelper;

import app.prefs.AnimationPrefKeys;
import app.prefs.TouchEventPrefKeys;

import org.lansaza.lib.render.spec.SpecRegistry;

/**
 * Base class for all the renderable modules/layers.
 * <p/>
 * <p/>
 * There are 2 main pass:
 * (1) Loading: creating view/sub-modules/filling prefs
 * (2) Update: updating view with new data/status
 */
@Keep
public abstract class RenderModule {

    protected static final String PREF_ID = "internal_id";
    public static final String PREF_TYPE = "internal_type";
    public static final String PREF_TITLE = "internal_title";
    public static final String PREF_FORMULAS = "internal_formulas";
    public static final String PREF_GLOBALS = "internal_globals";
    public static final String PREF_TOGGLES = "internal_toggles";
    public static final String PREF_ANIMATIONS = "internal_animations";
    public static final String PREF_EVENTS = "internal_events";

    /**
     * The toggle values are decimal, not single bits, but their binary forms do not overlap (1 =
     * 0b1, 10 = 0b1010, 100 = 0b1100100). They can therefore be combined in one stored int and
     * tested with (value & type) == type. For example, formula plus global is stored as 110.
     */
    public static final int TOGGLE_LOCKED = 1;
    public static final int TOGGLE_FORMULA = 10;
    public static final int TOGGLE_GLOBAL = 100;

    private static final String TAG = AppLog.getTag(RenderModule.class);

    private final KContext mKContext;
    private final RenderModule mParent;
    private final DrawFlags mDrawFlags = new DrawFlags();
    private final JsonObject mSettings;
    private final HashMap<String, Section> mPreferenceSections;
    private final ArrayList<DataChangeListener> mDataChangeListeners;
    private final ConcurrentHashMap<String, ExpressionParser> mFormulas;
    private ArrayList<TouchEvent> mTouchEvents;

    private AnimationHelper mAnimationHelper = null;
    private String mId = null;

    private boolean mAnimationsDirty = false;
    private boolean mNotifyDataChange = true;
    private boolean mDirty = true;
    private boolean mTouchEventsDirty = false;
    private long mLastModified = 0;

    private boolean mUsedFlagsCacheDirty = false;
    private final UpdateFlags mUpdateFlagsCache = new UpdateFlags();
    private final FeatureFlags mFeatureFlagsCache = new FeatureFlags();
    private final HashSet<String> mUsedGlobals = new HashSet<>();

    private boolean mModuleCreated = false;


    /**
     * Default constructor
     *
     * @param ctx     the context linked
     * @param parent  module parent
     * @param prevSet user settings for this module
     */
    public RenderModule(@NonNull KContext ctx, RenderModule parent, final JsonObject prevSet) {
        mFormulas = new ConcurrentHashMap<>();
        mPreferenceSections = new HashMap<>();
        mDataChangeListeners = new ArrayList<>();
        mParent = parent;
        // A parent that is itself a KContext supplies the context, overriding ctx.
        if (mParent != null && mParent instanceof KContext) {
            mKContext = (KContext) mParent;
        } else {
            mKContext = ctx;
        }

        if (prevSet != null) {
            mSettings = prevSet;
        } else {
            mSettings = new JsonObject();
        }
        // This runs from the base constructor, before subclass field initializers. onCreateView
        // and the onDataChanged calls triggered by invalidateSections see subclass fields at their
        // defaults.
        onCreateView();
        // onCreateView must leave onGetView returning a view, or these calls fail.
        getView().setDrawingCacheEnabled(false);
        getView().setLayerType(View.LAYER_TYPE_NONE, null);
        invalidateSections();
    }

    /**
     * Add a touch event
     *
     * @return the touch event instance
     */
    public final TouchEvent addTouchEvent() {
        JsonArray jsonArray = getJsonArray(PREF_EVENTS);
        if (jsonArray == null) {
            jsonArray = new JsonArray();
        }
        // The new event's index is its position once appended, which is the current size.
        TouchEvent event = new TouchEvent(this, null, jsonArray.size());
        jsonArray.add(event.toJson());
        // When the array came from the settings, it is the stored instance, already changed in
        // place. Saving it always counts as a change, so dataChanged still runs.
        setValue(PREF_EVENTS, jsonArray);
        mTouchEventsDirty = true;
        markUsedFlagsAsDirty();
        return event;
    }

    /**
     * Called when the module view has to be created
     */
    protected abstract void onCreateView();

    /**
     * Method called after a data change occourred. It should return true if the data change
     * involves a layout change (changes that can modify size/content of the layout), and false if
     * not (changes that do not affect layout, like colors, opacity, etc...).
     *
     * @param key the changed preference key
     * @return true if layout changed
     */
    protected abstract boolean onDataChanged(String key);

    /**
     * Check if the user touched the element defined by the given path
     *
     * @param path     element bounding box
     * @param rect     a reusable rect instance
     * @param x        the touch X position
     * @param y        the touch Y position
     * @param rootView root view
     * @return true if clicked, false otherwise
     */
    protected boolean checkHit(RectF path, Rect rect, int x, int y, RenderViewport rootView) {
        if (getTouchRect(rect, path, rootView)) {
            return path.contains(x, y);
        }
        return false;
    }

    /**
     * Returns the current settings object
     *
     * @return the current settings object
     */
    protected final JsonObject getSettings() {
        return mSettings;
    }

    /**
     * Writes the settings of this module as a json object, data change notifications are
     * suspended while writing
     */
    protected void getSettingsCopy(JsonWriter writer, Set<String> keys, @Nullable String name,
                                   boolean recursive, boolean minimal) throws IOException {
        setNotifyDataChanges(false);
        try {
            writer.beginObject();
            RenderModuleSettingsWriter.writeSettings(mKContext, getSettings(), writer, keys, minimal);
            writer.endObject();
        } finally {
            setNotifyDataChanges(true);
        }
    }

    public final String getString(String key) {
        return getValue(key, String.class, false);
    }

    public final String getString(String key, boolean ignoreGlobalAndFormula) {
        return getValue(key, String.class, ignoreGlobalAndFormula);
    }

    /**
     * Returns the preference group described at the given key or the related global group
     */
    public final JsonArray getJsonArray(String key) {
        return getValue(key, JsonArray.class, false);
    }

    /**
     * Returns the preference object described at the given key or the related global object
     */
    public final JsonObject getJsonObject(String key) {
        return getValue(key, JsonObject.class, false);
    }

    public final float getFloat(String key) {
        Number value = getValue(key, Number.class, false);
        if (value != null) {
            try {
                return value.floatValue();
            } catch (NumberFormatException e) {
                AppLog.warnWithException(TAG, "Invalid number for: " + key, e);
            }
        }
        // A missing key, a wrong type or an invalid number all give 0.
        return 0f;
    }

    public final float getScalingSensitiveFloat(String key) {
        float number = getFloat(key);
        // The stored value is multiplied by the current scale factor, so 10 at a factor of 1.5
        // gives 15. Zero stays zero.
        if (number != 0) {
            number *= mKContext.getState().getScaling();
        }
        return number;
    }

    public final float getSize(String key) {
        return (float) mKContext.scaleValue(getFloat(key));
    }

    public final int getColor(String key, int defaultColor) {
        return UnitHelper.parseColor(key, defaultColor);
    }

    public final <T extends Enum<T>> T getEnum(Class<T> clazz, String key) {
        try {
            // The value is trimmed and uppercased before lookup, so " center " looks up "CENTER".
            // A missing key or an unknown name gives the first constant.
            String value = getString(key).trim().toUpperCase(Locale.ROOT);
            return Enum.valueOf(clazz, String.valueOf(value));
        } catch (IllegalArgumentException | NullPointerException e) {
            return clazz.getEnumConstants()[0];
        }
    }

    public final <T extends Enum<T>> EnumSet<T> getEnumSet(Class<T> clazz, String key) {
        EnumSet<T> set = EnumSet.noneOf(clazz);
        try {
            JsonArray array = getJsonArray(key);
            // A missing key gives an empty set. An invalid entry stops parsing, keeping the
            // entries read before it.
            for (int i = 0; i < array.size(); i++) {
                String value = array.get(i).getAsString().trim().toUpperCase(Locale.ROOT);
                set.add(Enum.valueOf(clazz, String.valueOf(value)));
            }
        } catch (Exception ignored) {
        }
        return set;
    }

    /**
     * Returns the value at the given key, resolving globals and formulas if enabled
     */
    private <T> T getValue(@NonNull String key, Class<T> tclass, boolean ignoreGlobalAndFormula) {
        T ret = null;
        JsonElement jsonElement;
        boolean internal = key.startsWith("internal_");

        // Keys without an underscore are only logged and still read.
        if (!key.contains("_")) {
            AppLog.warn(TAG, "Invalid pref, no section: " + key);
        }

        // A global link wins over a formula. The global branch ignores ignoreGlobalAndFormula, so
        // only formulas are skipped by that flag. Keys starting with "internal_" are never
        // resolved through either.
        if (!internal && isToggleEnabled(key, TOGGLE_GLOBAL)) {
            ret = getGlobalValue(key, tclass);
        } else if (!ignoreGlobalAndFormula && !internal && isToggleEnabled(key, TOGGLE_FORMULA)) {
            ret = getFormulaValue(key, tclass);
        }

        // A null result from a global or formula falls back to the raw stored value. An unset or
        // empty formula therefore shows the plain setting.
        if (ret == null) {
            jsonElement = mSettings.get(key);
            if (jsonElement == null) {
                AppLog.warn(TAG, "Requested non existent preference: " + key);
            } else {
                try {
                    if (tclass.equals(Number.class)) {
                        ret = tclass.cast(jsonElement.getAsNumber());
                    } else if (tclass.equals(JsonArray.class)) {
                        ret = tclass.cast(jsonElement.getAsJsonArray());
                    } else if (tclass.equals(JsonObject.class)) {
                        ret = tclass.cast(jsonElement.getAsJsonObject());
                    } else if (tclass.equals(String.class)) {
                        // As a String, JSON null reads as "", other primitives read as their text,
                        // and arrays or objects read as their JSON text. Any other type mismatch
                        // leaves the result null and only logs.
                        if (jsonElement.isJsonNull()) {
                            ret = tclass.cast("");
                        } else if (jsonElement.isJsonPrimitive()) {
                            ret = tclass.cast(jsonElement.getAsString());
                        } else {
                            ret = tclass.cast(jsonElement.toString());
                        }
                    } else {
                        throw new IllegalArgumentException("Wrong class specifier");
                    }
                } catch (ClassCastException | IllegalArgumentException | IllegalStateException e) {
                    AppLog.warn(TAG, "Wrong target class for preference: " + key);
                }
            }
        }

        if (String.class.equals(tclass) && ret != null) {
            return tclass.cast(ret.toString());
        }

        return tclass.cast(ret);
    }

    private <T> T getFormulaValue(String key, Class<T> tclass) {
        // Parsers are built lazily on first read and cached per key. Clearing mFormulas (on a
        // PREF_FORMULAS change or when a formula toggle is disabled) is what makes an edited
        // expression get parsed again.
        if (!mFormulas.containsKey(key)) {
            String str = SettingsUtils.getString(getJsonObject(PREF_FORMULAS), key);
            if (str != null && str.length() > 0) {
                // The root's own formulas read its globals through the root itself: the preset's
                // context holds the root only once it is built and loaded
                ExpressionParser parser = new ExpressionParser(getParent() == null && this instanceof KContext
                        ? (KContext) this : getKContext());
                parser.setExpression(str);
                mFormulas.put(key, parser);
            }
        }

        Object value = null;
        if (mFormulas.containsKey(key)) {
            value = mFormulas.get(key).evaluate();
            // When a Number is requested, a non-numeric result is parsed as a float, so "12.5"
            // gives 12.5f. Unparseable text such as "abc" gives 0, an Integer rather than a Float.
            if (value != null && Number.class.equals(tclass)) {
                try {
                    if (!Number.class.isAssignableFrom(value.getClass())) {
                        value = Float.parseFloat(value.toString());
                    }
                } catch (NumberFormatException ignore) {
                    value = 0;
                }
            }
        }

        if (String.class.equals(tclass) && value != null) {
            return tclass.cast(value.toString());
        }
        return tclass.cast(value);
    }


    private <T> T getGlobalValue(String key, Class<T> tclass) {
        Object value = null;
        String globalName = SettingsUtils.getString(getJsonObject(PREF_GLOBALS), key);
        if (globalName != null) {
            GlobalsContext globalsContext = getKContext().getGlobals();
            if (globalsContext != null) {
                value = globalsContext.getValue(globalName);
            }
            // A missing global or context logs and gives null, so getValue falls back to the
            // stored value.
            if (value == null) {
                AppLog.warn(TAG, "Requested invalid global: " + key + "@" + globalName);
            } else if (Number.class.equals(tclass)) {
                try {
                    if (!Number.class.isAssignableFrom(value.getClass())) {
                        value = Float.parseFloat(value.toString());
                    }
                } catch (NumberFormatException ignore) {
                    value = 0;
                }
            }
        } else {
            AppLog.warn(TAG, "Null globalName!");
        }
        if (String.class.equals(tclass) && value != null) {
            return tclass.cast(value.toString());
        }
        return tclass.cast(value);
    }

    /**
     * Set a preference value
     *
     * @param key   the preference key
     * @param value the preference value
     * @return true if the given value is different, false otherwise
     */
    @SuppressWarnings("unused")
    public final boolean setValue(String key, Object value) {
        return setValue(key, value, true);
    }

    /**
     * Sets the passed value as the object default ONLY if it doesn't exists
     *
     * @param key   the preference key
     * @param value the default value
     */
    public final void setDefault(String key, Object value) {
        setValue(key, value, false);
    }

    /**
     * Sets the value for the passed key if shouldSave is true or if the key has no previous
     * value, then triggers the data change.
     *
     * @param key        the key
     * @param value      the new value
     * @param shouldSave if false, will set the value only if no previous value exists
     * @return true if the value is changed
     */
    private boolean setValue(@NonNull String key, Object value, boolean shouldSave) {
        JsonElement prevJson = mSettings.get(key);
        boolean changed = true;
        // Change detection compares string forms and only applies when the previous value is a
        // primitive. Arrays and objects always count as changed, even when the same instance was
        // edited in place. Integer 5 against a stored 5.0 compares "5" with "5.0" and counts as
        // changed.
        if (value != null && shouldSave && prevJson != null && prevJson.isJsonPrimitive()) {
            changed = !value.toString().equals(prevJson.getAsString());
        }
        // setDefault (shouldSave false) writes only when the key is missing, yet it still reports
        // changed and fires dataChanged. A null value is never stored, but it still fires
        // dataChanged.
        if (value != null && (shouldSave || prevJson == null)) {
            if (Number.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, new JsonPrimitive((Number) value));
            } else if (String.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, new JsonPrimitive((String) value));
            } else if (JsonElement.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, (JsonElement) value);
            } else if (Boolean.class.isAssignableFrom(value.getClass())) {
                mSettings.add(key, new JsonPrimitive((Boolean) value));
            } else {
                mSettings.add(key, new JsonPrimitive(value.toString()));
            }
        }

        // Only explicit saves move the modification time. Defaults written while loading leave it
        // unchanged.
        if (shouldSave && changed) {
            mLastModified = System.currentTimeMillis();
        }

        if (!shouldSave || changed) {
            dataChanged(key);
        }
        return changed;
    }

    /**
     * Called when the data changes. Performs automatic invalidation of margins, padding and
     * anchor of the element view if needed, invalidates the parent layer and notifies the
     * data change listeners.
     *
     * @param key the key of the data changed
     */
    private void dataChanged(String key) {
        View view = getView();
        boolean layoutChanged = false;

        // With notifications suspended, this returns before anything else. No view update, no
        // listener call, and mDirty is not set, so keys changed meanwhile are not re-applied when
        // notifications resume.
        if (!mNotifyDataChange) {
            return;
        }

        // Every "position_" key counts as a layout change, even one that matches none of the
        // branches below. Padding is applied straight to the view, and offsets and anchor rebuild
        // the layout params.
        if (hasPositionControls() && key.startsWith("position_")) {
            Rect padding = new Rect(
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom());
            if (key.equals("position_padding_left")) {
                view.setPadding((int) getSize(key), padding.top, padding.right, padding.bottom);
            } else if (key.equals("position_padding_top")) {
                view.setPadding(padding.left, (int) getSize(key), padding.right, padding.bottom);
            } else if (key.equals("position_padding_right")) {
                view.setPadding(padding.left, padding.top, (int) getSize(key), padding.bottom);
            } else if (key.equals("position_padding_bottom")) {
                view.setPadding(padding.left, padding.top, padding.right, (int) getSize(key));
            } else if (key.equals("position_offset_x") || key.equals("position_offset_y")) {
                invalidateViewOffset();
            } else if (getParent() != null && key.equals("position_anchor")) {
                invalidateViewLayoutParams();
            }
            layoutChanged = true;
        } else if (key.equals(PREF_FORMULAS)) {
            mFormulas.clear();
            markUsedFlagsAsDirty();
        } else if (key.equals(PREF_ANIMATIONS)) {
            mAnimationsDirty = true;
            markUsedFlagsAsDirty();
        } else if (key.equals(PREF_GLOBALS)) {
            markUsedFlagsAsDirty();
        } else if (key.equals(PREF_EVENTS)) {
            mTouchEventsDirty = true;
        }

        boolean invalidate = onDataChanged(key) || layoutChanged;

        // The parent is cast to LayerModule, so a module with a parent must live inside a
        // LayerModule. A parentless module only invalidates itself when it is a LayerModule.
        if (invalidate && (getParent() != null || (this instanceof LayerModule))) {
            LayerModule parent = (LayerModule) (getParent() != null ? getParent() : this);
            if (layoutChanged) {
                parent.invalidateLayout();
            } else {
                parent.invalidateContent();
            }
        }

        for (DataChangeListener listener : mDataChangeListeners) {
            listener.onDataChanged(this, key);
        }

        mDirty = true;

    }

    /**
     * Sets default preferences and creates the sections
     */
    private void setDefaults() {
        Section sec;

        // setDefault never overwrites, so the id is generated only for a module that has none.
        // Loaded modules keep their stored id.
        setDefault(PREF_ID, RenderModuleId.generate());

        for (SpecGroup group : getSpec().getSections()) {
            if (group.isAvailable(this)) {
                sec = addSection(group.getKey(), group.getTitleRes(),
                        group.getSettingsClassName(), group.getPosition(this).ordinal());
            }
            // Items are processed even when their section is unavailable, so every spec key gets a
            // default. Keys already present fire dataChanged instead, so the view reflects the
            // loaded values.
            for (SpecItem item : group.getItems(this)) {
                if (!mSettings.has(item.getKey())) {
                    Object defVal = item.getDefaultValue(this);
                    if (defVal == null) {
                        AppLog.warn(TAG, "Null default for: " + item.getKey());
                    }
                    setDefault(item.getKey(), defVal);
                } else {
                    dataChanged(item.getKey());
                }
            }
        }
    }

    /**
     * Adds a section to the preferences if not already present
     *
     * @param cat               the section key
     * @param titleRes          the section title resource
     * @param settingsClassName the section content class name
     * @param order             the section order
     * @return the section stored at the given key
     */
    private Section addSection(String cat, int titleRes, String settingsClassName, int order) {
        Section sec;
        // The first registration of a section key wins. A later group with the same key does not
        // replace its title, class or order.
        if (!mPreferenceSections.keySet().contains(cat)) {
            String sectionTitle = mKContext.getAndroidContext().getString(titleRes);
            sec = new Section(sectionTitle, settingsClassName, order);
            mPreferenceSections.put(cat, sec);
        }
        return mPreferenceSections.get(cat);
    }

    /**
     * Marks the current used flags cache as dirty. Every parent will be also marked as dirty.
     */
    protected final void markUsedFlagsAsDirty() {
        // The recursive call plus the loop marks every ancestor. Each ancestor stops at its own
        // check once it is already dirty. Returning early here assumes the ancestors of an already
        // dirty module are dirty too.
        if (!mUsedFlagsCacheDirty) {
            mUsedFlagsCacheDirty = true;
            RenderModule parent = getParent();
            while (parent != null) {
                parent.markUsedFlagsAsDirty();
                parent = parent.getParent();
            }
        }
    }

    /**
     * Returns the update flags for this module
     *
     * @return the update flags instance
     */
    @NonNull
    public final UpdateFlags getUpdateFlags() {
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null);
        }
        // This returns the cache instance itself, not a copy. A later rebuild clears and refills
        // the same object the caller holds.
        synchronized (mUpdateFlagsCache) {
            return mUpdateFlagsCache;
        }
    }

    /**
     * Returns the feature flags for this module
     *
     * @return the feature flags instance
     */
    @NonNull
    public final FeatureFlags getFeatureFlags() {
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null);
        }
        synchronized (mFeatureFlagsCache) {
            return mFeatureFlagsCache;
        }
    }

    /**
     * Returns all used globals by this module
     *
     * @return the set containing all globals used
     */
    @NonNull
    public final Set<String> getUsedGlobals() {
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null);
        }
        // All three caches are guarded by the mUpdateFlagsCache lock, which is the one fillFlags
        // holds while rebuilding them.
        synchronized (mUpdateFlagsCache) {
            return mUsedGlobals;
        }
    }

    /**
     * Rebuilds the used flags cache if dirty and adds its content to the given outputs
     *
     * @param out_update   update flags output, can be null
     * @param out_features feature flags output, can be null
     * @param out_globals  used globals output, can be null
     */
    protected final void fillFlags(@Nullable UpdateFlags out_update,
                                   @Nullable FeatureFlags out_features,
                                   @Nullable Set<String> out_globals) {
        // The rebuild runs only while dirty. The outputs are then merged into, never cleared, so
        // callers can collect flags from many modules into one set.
        synchronized (mUpdateFlagsCache) {
            if (mUsedFlagsCacheDirty) {
                mUpdateFlagsCache.clear();
                mFeatureFlagsCache.clear();
                mUsedGlobals.clear();

                if (hasTouch() && getTouchEvents() != null) {
                    for (TouchEvent event : getTouchEvents()) {
                        event.fillFlags(mUpdateFlagsCache, mFeatureFlagsCache);
                    }
                }

                // Only parsers already created by a previous formula read contribute here. A
                // formula that was never evaluated adds no flags yet.
                for (ExpressionParser prefParser : mFormulas.values()) {
                    mUpdateFlagsCache.add(prefParser.getUpdateFlags());
                    mFeatureFlagsCache.add(prefParser.getFeatureFlags());
                    mUsedGlobals.addAll(prefParser.getUsedGlobals());
                }

                JsonObject toggles = getJsonObject(PREF_TOGGLES);
                JsonObject globals = getJsonObject(PREF_GLOBALS);

                // Every key with the global bit contributes its global's flags. A key with no
                // stored id adds "" to the used globals.
                for (Map.Entry<String, JsonElement> entry : toggles.entrySet()) {
                    String key = entry.getKey();
                    if ((entry.getValue().getAsInt() & TOGGLE_GLOBAL) == TOGGLE_GLOBAL) {
                        String globalId = SettingsUtils.getStringOrDefault(globals, key, "");
                        GlobalsContext globalsContext = getKContext().getGlobals();
                        if (globalsContext != null) {
                            mUpdateFlagsCache.add(globalsContext.getUpdateFlags(globalId));
                            mFeatureFlagsCache.add(globalsContext.getFeatureFlags(globalId));
                        }
                        mUsedGlobals.add(globalId);
                    }
                }

                // Animation flags count only when the preset style has no OpenGL backend: the
                // contexts here draw on a Canvas, none of them enables OpenGL.
                if (hasAnimation() && getAnimationHelper() != null &&
                        !getPresetStyle().hasOpenGLBackend()) {
                    getAnimationHelper().fillFlags(mUpdateFlagsCache, mFeatureFlagsCache);
                }

                onFillUsedFlags(mUpdateFlagsCache, mFeatureFlagsCache, mUsedGlobals);

                mUsedFlagsCacheDirty = false;
            }
            if (out_update != null) {
                out_update.add(mUpdateFlagsCache);
            }
            if (out_features != null) {
                out_features.add(mFeatureFlagsCache);
            }
            if (out_globals != null) {
                out_globals.addAll(mUsedGlobals);
            }
        }
    }

    /**
     * Performs the real fill of flags used by the module implementation
     */
    protected abstract void onFillUsedFlags(UpdateFlags flags, FeatureFlags features, Set<String> usedGlobals);

    /**
     * Sets the postion gravity
     */
    private void invalidateViewLayoutParams() {
        if (getView() != null) {
            View view = getView();
            if (hasGravity()) {
                int gravity = getAnchorMode().toAndroidGravity();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Params of any other type are replaced with wrap-content LayerLayout params.
                // Existing ones are reset to wrap content with the new gravity.
                if (!(params instanceof LayerLayout.LayoutParams)) {
                    params = new LayerLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            gravity);
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((LayerLayout.LayoutParams) params).gravity = gravity;
                }
                view.setLayoutParams(params);
            } else if (getParent() instanceof StackLayerModule
                    && view.getLayoutParams() == null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            invalidateViewOffset();

        }
    }

    /**
     * Adds an animation to the object animations
     */
    public final void addAnimation(AnimationModule anim) {
        if (anim == null) {
            return;
        }
        JsonArray array = getJsonArray(PREF_ANIMATIONS);
        if (array == null) {
            array = new JsonArray();
        }
        array.add(anim.toJson());
        setValue(PREF_ANIMATIONS, array);
        mAnimationsDirty = true;
    }

    /**
     * Add a OnDataChangeListener
     *
     * @param listener listener to add
     */
    @SuppressWarnings("unused")
    public void addOnDataChangeListener(@NonNull DataChangeListener listener) {
        if (!mDataChangeListeners.contains(listener)) {
            mDataChangeListeners.add(listener);
        }
    }

    public void copyValues(JsonObject otherSettings) {
        for (Map.Entry<String, JsonElement> entry : otherSettings.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // Only keys this module already has are copied, and locked keys keep their current
            // value.
            if (!isToggleEnabled(key, TOGGLE_LOCKED) && mSettings.has(key)) {
                setValue(key, value);
            }
        }
    }

    /**
     * Creates a bitmap of the current element
     */
    public Bitmap createBitmap(float maxWidth, float maxHeight) {
        // The size is clamped to at least 1 to avoid dividing by zero. For a 200x100 view with a
        // 100x100 maximum, the scale is min(0.5, 1.0) = 0.5 and the bitmap is 100x50.
        int width = Math.max(1, getView().getWidth());
        int height = Math.max(1, getView().getHeight());
        float scaleW = maxWidth / (float) width;
        float scaleH = maxHeight / (float) height;
        float scale = Math.min(scaleW, scaleH);
        // Forcing every flag before drawing makes the snapshot show current values rather than
        // stale ones.
        update(UpdateFlags.ALL_FLAGS);
        Bitmap bmp = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.scale(scale, scale);
        drawOnBitmap(c);
        return bmp;
    }

    protected void drawOnBitmap(Canvas c) {
        getView().invalidate();
        getView().draw(c);
    }

    public boolean envSupported(KEnvType envType) {
        return true;
    }

    /**
     * Returns the {@link AnchorMode} of this module.
     */
    protected AnchorMode getAnchorMode() {
        return getEnum(AnchorMode.class, "position_anchor");
    }

    /**
     * Returns the AnimationHelper of this module.
     */
    @Nullable
    public AnimationHelper getAnimationHelper() {
        // The lock is a static string, so this rebuild is serialized across all modules, together
        // with getTouchEvents. An empty or missing animation array leaves no helper.
        synchronized (TAG) {
            if (mAnimationsDirty && hasAnimation()) {
                JsonArray array = getJsonArray(PREF_ANIMATIONS);
                if (array != null && array.size() > 0) {
                    mAnimationHelper = new AnimationHelper(getKContext(), array);
                } else {
                    mAnimationHelper = null;
                }
                mAnimationsDirty = false;
            }
        }
        return mAnimationHelper;
    }

    @SuppressWarnings("unused")
    public JsonObject getAnimationObject(int index) {
        JsonArray objects = getJsonArray(PREF_ANIMATIONS);
        if (objects != null && objects.size() > index) {
            return objects.get(index).getAsJsonObject();
        }
        return null;
    }

    public JsonArray getAnimations() {
        return getJsonArray(PREF_ANIMATIONS);
    }

    protected final Context getContext() {
        return mKContext.getAndroidContext();
    }

    public KContext getKContext() {
        return mKContext;
    }

    public abstract String getDescription();

    /**
     * Returns the formula set for the given key, or an empty string
     */
    public final String getFormula(String key) {
        return SettingsUtils.getStringOrDefault(getJsonObject(PREF_FORMULAS), key, "");
    }

    /**
     * Returns the update flags of the formula set for the given key
     */
    protected UpdateFlags getFormulaFlags(String key) {
        if (mFormulas.containsKey(key)) {
            return mFormulas.get(key).getUpdateFlags();
        }
        return UpdateFlags.NONE_FLAGS;
    }

    /**
     * Returns the name of the global linked to the given key, or an empty string
     */
    @NonNull
    public final String getGlobalName(String key) {
        String globalId = SettingsUtils.getString(getJsonObject(PREF_GLOBALS), key);
        if (!org.lansaza.lib.utils.StringUtils.isEmpty(globalId)) {
            GlobalsContext globalsContext = getKContext().getGlobals();
            if (globalsContext != null) {
                return globalsContext.getName(globalId);
            }
        }
        return "";
    }

    @Deprecated
    public abstract IIcon getIcon();

    @DrawableRes
    public abstract int getIconRes();

    /**
     * Returns the unique id for this module
     *
     * @return the id
     */
    public final String getId() {
        // The id is cached on first read. Later changes to PREF_ID are not seen here, nor by
        // hashCode or toString.
        if (mId == null) {
            mId = getString(PREF_ID);
        }
        return mId;
    }

    /**
     * Returns the position of this module in its parent layer, or 0 if not in a layer
     */
    public final int getIndex() {
        return getParent() instanceof LayerModule ? ((LayerModule) getParent()).indexOf(this) : 0;
    }

    public final RenderModule getParent() {
        return mParent;
    }

    public RootLayerModule getRoot() {
        // This starts at the parent, so a module without a parent gets null. The topmost ancestor
        // must be a RootLayerModule for the cast.
        RenderModule root = mParent;
        if (root != null) {
            while (root.getParent() != null) {
                root = root.getParent();
            }
        }
        return (RootLayerModule) root;
    }

    /**
     * Return array of PreferenceSections associated to this module, ordered by their order
     *
     * @return list of sections
     */
    public final Section[] getPreferenceSections() {
        ArrayList<Section> sections = new ArrayList<>(mPreferenceSections.values());
        // Sections are sorted ascending by order, which comes from enum ordinals, so the
        // subtraction cannot overflow.
        Collections.sort(sections, (s1, s2) -> s1.getOrder() - s2.getOrder());
        return sections.toArray(new Section[sections.size()]);
    }

    @Deprecated
    public PresetStyle getPresetStyle() {
        PresetStyle style = getRoot().getPresetStyle();
        return style == null ? PresetStyle.NORMAL : style;
    }

    /**
     * Provides a duplicate-free list of external resources managed by the module.
     *
     * @param allResources if true, returns also expected resources
     * @return array with module resources
     */
    public final KFile[] getResources(boolean allResources) {
        List<KFile> resources = new ArrayList<>();
        onGetResources(resources, allResources);
        // Remove dups
        HashSet<String> uniq = new HashSet<>();
        List<KFile> cleaned = new ArrayList<>();
        // The first resource for each path is kept, in the order they were added.
        for (KFile res : resources) {
            String path = res.getUriString();
            if (!uniq.contains(path)) {
                uniq.add(path);
                cleaned.add(res);
            }
        }
        return cleaned.toArray(new KFile[0]);
    }

    /**
     * Adds the resources used by this module to the given list, duplicates are removed afterwards
     *
     * @param resources    the output list
     * @param allResources if true, adds also expected resources
     */
    protected void onGetResources(List<KFile> resources, boolean allResources) {

    }

    /**
     * Gets the specification of this module
     *
     * @return the spec
     */
    public final ModuleSpec getSpec() {
        return SpecRegistry.INSTANCE.getSpecFor(this);
    }

    protected final String getStringResource(int id) {
        return mKContext.getAndroidContext().getResources().getString(id);
    }

    public abstract String getSummary();

    /**
     * Returns the title of the module, or the auto generated title if not set
     */
    public final String getTitle() {
        String title = getString(PREF_TITLE);
        // An empty title falls back to the generated default.
        if (title == null || title.length() == 0) {
            title = getDefaultTitle();
        }
        return title;
    }

    /**
     * Sets a non visible module title
     */
    public final void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        // null becomes "", and surrounding spaces are never stored.
        title = title.trim();
        setValue(PREF_TITLE, title);
    }

    protected abstract String getDefaultTitle();

    /**
     * Gets an array list of touch events that the object has
     *
     * @return The array list of touch events
     */
    public final List<TouchEvent> getTouchEvents() {
        TouchEvent event;
        synchronized (TAG) {
            // The list is rebuilt only when marked dirty. Non-object entries are skipped, but each
            // event keeps its JSON position i as its index, so the indexes stay valid for
            // getTouchEventObject and setTouchEventValue.
            if (mTouchEventsDirty && hasTouch()) {
                JsonArray array = getJsonArray(PREF_EVENTS);
                if (array != null && array.size() > 0) {
                    if (mTouchEvents == null) {
                        mTouchEvents = new ArrayList<>();
                    } else {
                        mTouchEvents.clear();
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JsonElement element = array.get(i);
                        if (element != null && element.isJsonObject()) {
                            event = new TouchEvent(this, element.getAsJsonObject(), i);
                            mTouchEvents.add(event);
                        } else {
                            AppLog.warn(TAG, "Invalid TouchEvent data: " + element);
                        }
                    }
                } else {
                    mTouchEvents = null;
                }
                mTouchEventsDirty = false;
            }
        }
        // The read-only view wraps the live list, which a later rebuild clears and refills. The
        // result is null when there are no events.
        return mTouchEvents != null ? Collections.unmodifiableList(mTouchEvents) : null;
    }

    /**
     * Get a calculated rect that contains the touch area, with coordinates relative to the
     * root view and without the view padding.
     *
     * @param tempRect    a reusable object to save memory allocations
     * @param destination the destination rect instance
     * @param rootView    the root layout containing the view
     * @return true if the rect is inside the root view, false otherwise
     */
    public boolean getTouchRect(Rect tempRect, RectF destination, RenderViewport rootView) {
        View view = getView();
        view.getDrawingRect(tempRect);

        // A rotated view is mapped to the bounds of its rotated content, but only when it is a
        // direct child of the viewport.
        if (view instanceof RotationView && view.getParent() instanceof RenderViewport) {
            destination.set(tempRect);
            ((RotationView) view).getRotationHelper().mapRect(destination);
            destination.roundOut(tempRect);
        }

        try {
            rootView.offsetDescendantRectToMyCoords(view, tempRect);
        } catch (IllegalArgumentException e) {
            AppLog.warn(TAG, "Unable to offset to root: " + e.getMessage());
        }

        // Remove padding to get the clickable area only
        tempRect.left += view.getPaddingLeft();
        tempRect.top += view.getPaddingTop();
        tempRect.right -= view.getPaddingRight();
        tempRect.bottom -= view.getPaddingBottom();

        destination.set(tempRect);

        // In environments without animations, every rect counts as inside the root.
        return !KustomApp.getEnvType().hasAnimations() || rootView.isInside(view, destination);
    }

    /**
     * Return the JsonObject related to this touch event
     *
     * @param index the touch event index
     * @return the touch event object or null if not found
     */
    public final JsonObject getTouchEventObject(int index) {
        JsonArray objects = getJsonArray(PREF_EVENTS);
        if (objects != null && objects.size() > index) {
            return objects.get(index).getAsJsonObject();
        }
        return null;
    }

    /**
     * Returns the View element of this module, assigning an id and tagging it with this module.
     *
     * @return the view
     */
    public View getView() {
        View view = onGetView();
        if (view == null) {
            AppLog.error(TAG, "Module view is null!");
            return null;
        }
        // The id is assigned once and then kept, and the module tag is set again on every call.
        // This relies on onGetView returning the same instance each time.
        if (view.getId() == View.NO_ID) {
            view.setId(ViewIds.generateId());
        }
        view.setTag(this);
        return view;
    }

    /**
     * Called when the view is requested. It can be called anytime
     * but it shall not generate a new view on each call or strange result will be produced.
     * The returned view needs always to be the same instance!
     */
    protected abstract View onGetView();

    public final boolean hasAnimation() {
        return onRoot() && KustomApp.getEnvType().hasAnimations();
    }

    protected final boolean hasFeature(int feature) {
        return mDrawFlags.has(feature);
    }

    /**
     * Check if module has gravity and so can use an anchor
     *
     * @return true if supported, false otherwise
     */
    public final boolean hasGravity() {
        return getParent() != null && !(getParent() instanceof StackLayerModule);
    }

    public boolean hasNativeGLSupport() {
        return false;
    }

    /**
     * Check if this element can have an offset from the position provided by its parent layer
     *
     * @return true if the parent layer is flowing, false otherwise
     */
    public boolean hasOffset() {
        return (getParent() != null && LayerModule.class.isAssignableFrom(getParent().getClass())
                && ((LayerModule) getParent()).isFlowing());
    }

    public boolean hasPositionControls() {
        return true;
    }

    final boolean hasPreference(String pref) {
        return mSettings.has(pref);
    }

    public boolean hasTimeQueue() {
        if (getAnimationHelper() != null && getAnimationHelper().isRunning()) {
            return true;
        }
        View view = onGetView();
        if ((view instanceof TimeQueueView)) {
            return ((TimeQueueView) view).hasTimeQueue();
        }
        return false;
    }

    public final boolean hasTouch() {
        return getParent() != null || (getPresetStyle().hasRootTouch());
    }

    @Override
    public final int hashCode() {
        return getId().hashCode();
    }

    public final boolean inKomponent() {
        if (this instanceof KomponentModule) {
            return true;
        }
        RenderModule parent = mParent;
        if (parent != null) {
            while (parent.getParent() != null) {
                if (parent instanceof KomponentModule) {
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * Marks the element as changed.
     *
     * @param key preference key to invalidate
     */
    protected void invalidate(String key) {
        dataChanged(key);
    }

    /**
     * Rebuild the preference sections
     */
    public final void invalidateSections() {
        mPreferenceSections.clear();
        setDefaults();
    }

    /**
     * Sets the view margins based on offset and anchor.
     */
    @SuppressLint("RtlHardcoded")
    private void invalidateViewOffset() {
        if (getView() != null) {
            View view = getView();
            if (hasPositionControls() && hasOffset()
                    && hasPreference("position_anchor")
                    && hasPreference("position_offset_x")
                    && hasPreference("position_offset_y")) {
                AnchorMode anchor = getAnchorMode();
                int androidGravity = anchor.toAndroidGravity();
                // Existing params must already be LayerLayout.LayoutParams for this cast. It only
                // runs when the parent layer is flowing.
                LayerLayout.LayoutParams params = (LayerLayout.LayoutParams) getView().getLayoutParams();

                if (params == null) {
                    params = new LayerLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                int offsetH = (int) getSize("position_offset_x");
                int offsetV = (int) getSize("position_offset_y");
                // The masks follow the standard Gravity constants: only RIGHT (0x05) survives "&
                // RIGHT" unchanged, while LEFT (0x03) and CENTER (0x01) give 0x01. For a right
                // anchor with a 10px x offset, the margins become right 10 and left 0. Any other
                // horizontal anchor puts the 10 on the left. The vertical axis follows the same
                // rule with BOTTOM.
                int gravityH = androidGravity & Gravity.RIGHT;
                int gravityV = androidGravity & Gravity.BOTTOM;
                params.setMargins(
                        gravityH == Gravity.RIGHT ? 0 : offsetH,
                        gravityV == Gravity.BOTTOM ? 0 : offsetV,
                        gravityH == Gravity.RIGHT ? offsetH : 0,
                        gravityV == Gravity.BOTTOM ? offsetV : 0
                );
                getView().setLayoutParams(params);
            }
        }
    }

    protected final boolean isModuleCreated() {
        return mModuleCreated;
    }

    /**
     * Get if the specified toggle is enabled from the JSONObject prefs
     *
     * @param key  the preference key
     * @param type the toggle type
     * @return true if enables, false otherwise
     */
    public final boolean isToggleEnabled(String key, int type) {
        JsonObject toggles = getJsonObject(PREF_TOGGLES);
        if (toggles != null) {
            // A missing toggles object or key counts as disabled.
            return (SettingsUtils.getInt(toggles, key, 0) & type) == type;
        } else {
            return false;
        }
    }

    public boolean isVisible() {
        return (getParent() == null || getParent().isVisible());
    }

    public long lastModified() {
        return mLastModified;
    }

    /**
     * Move the animation of a delta position
     *
     * @param animationPos current animation position
     * @param delta        move by this delta
     */
    public final void moveAnimation(int animationPos, int delta) {
        JsonArray animations = getJsonArray(PREF_ANIMATIONS);
        if (animations == null || animationPos < 0 || animationPos >= animations.size()) {
            AppLog.warn(TAG, "Invalid animation move requested, from: " + animationPos + " by " + delta);
            return;
        }
        int newIndex = animationPos + delta;
        if (newIndex < 0 || newIndex >= animations.size()) {
            AppLog.warn(TAG, "Invalid animation move requested, from: " + animationPos + " by " + delta);
            return;

        }
        // This is a swap, not a shift. In [A, B, C], moving position 0 by +2 gives [C, B, A]. Both
        // indexes must be in range or nothing moves.
        JsonElement tmp = animations.get(animationPos);
        animations.set(animationPos, animations.get(newIndex));
        animations.set(newIndex, tmp);
        setValue(PREF_ANIMATIONS, animations);
        mAnimationsDirty = true;
    }

    @CallSuper
    protected void onFirstUpdate() {
    }

    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        boolean changed = false;
        JsonObject toggles = getJsonObject(PREF_TOGGLES);
        JsonObject globals = getJsonObject(PREF_GLOBALS);
        for (Map.Entry<String, JsonElement> entry : toggles.entrySet()) {
            String glkey = entry.getKey();
            if ((entry.getValue().getAsInt() & TOGGLE_GLOBAL) == TOGGLE_GLOBAL) {
                String id = SettingsUtils.getStringOrDefault(globals, glkey, "");
                // The stored id is lowercased before comparing, so only a lowercase key can match.
                if (id != null && id.toLowerCase().equals(key)) {
                    dataChanged(glkey);
                    changed = true;
                }
            }
        }
        for (String prefKey : mFormulas.keySet()) {
            ExpressionParser parser = mFormulas.get(prefKey);
            if (parser.usesGlobal(key)) {
                dataChanged(prefKey);
                changed = true;
            }
        }
        // Only touch events already built are refreshed. When none are built yet, they pick up the
        // new value when getTouchEvents next rebuilds them.
        if (mTouchEvents != null) {
            for (TouchEvent event : mTouchEvents) {
                if (event != null && event.hasGlobal(key)) {
                    event.update(UpdateFlags.GLOBAL_FLAGS);
                }
            }
        }

        if (getAnimationHelper() != null) {
            if (getAnimationHelper().matches(UpdateFlags.GLOBAL_FLAGS) && getView() != null) {
                getView().invalidate();
            }
        }
        if (changed) {
            mLastModified = System.currentTimeMillis();
        }
    }

    /**
     * Returns if this module is a direct child of the root module or not.
     *
     * @return true if the parent is the root, false otherwise.
     */
    public boolean onRoot() {
        return getParent() != null && getParent() instanceof RootLayerModule;
    }

    protected abstract void onScalingChanged();

    /**
     * Check if a touch has occurred and returns all the associated events
     *
     * @param tempRectF   temporary rectf instance
     * @param tempRect    temporary rect instance
     * @param x           touch X position
     * @param y           touch Y position
     * @param containView the view refernce container
     * @param type        type of click
     * @return the list of TouchEvents fired
     */
    public @Nullable
    TouchEvent[] onTouch(RectF tempRectF, Rect tempRect, int x, int y,
                         RenderViewport containView, TouchType type) {
        if (!isVisible()) {
            return null;
        }


        TouchEvent[] executed = null;
        if (getTouchEvents() != null && getTouchEvents().size() != 0) {

            ArrayList<TouchEvent> events = new ArrayList<>();

            for (TouchEvent evt : getTouchEvents()) {
                // Every event is tested against the same whole-module touch area, filtered by type
                // and enabled state.
                if (evt.isEnabled() && evt.getType() == type
                        && checkHit(tempRectF, tempRect, x, y, containView)) {
                    getTitle();
                    getSummary();
                    events.add(evt);
                }
            }

            if (events.size() > 0) {
                executed = events.toArray(new TouchEvent[events.size()]);
            }
        }

        return executed;
    }

    /**
     * Method called after an update has been fired to update the view.
     * It should return true if the update changed the view, false instead.
     *
     * @return true if the layout has changed, false instead
     */
    protected abstract boolean onUpdate(UpdateFlags flags);


    /**
     * Removes an animation
     * @param animationPos remove this animation
     */
    public final void removeAnimation(int animationPos) {
        JsonArray anims = getJsonArray(PREF_ANIMATIONS);
        // An out-of-range index removes nothing, but the array is still saved and marked dirty.
        if (anims != null && anims.size() > animationPos) {
            anims.remove(animationPos);
        }
        setValue(PREF_ANIMATIONS, anims);
        mAnimationsDirty = true;
    }

    /**
     * Remove a OnDataChangeListener
     *
     * @param listener list to remove
     */
    public void removeOnDataChangeListener(@NonNull DataChangeListener listener) {
        mDataChangeListeners.remove(listener);
    }

    /**
     * Remove all the OnDataChangeListeners
     */
    public void removeOnDataChangeListeners() {
        mDataChangeListeners.clear();
    }

    /**
     * Removes a TouchEvent from the touch events
     *
     * @param index the index of the event to remove
     */
    public final void removeTouchEvent(int index) {
        JsonArray objects = getJsonArray(PREF_EVENTS);
        if (objects != null && objects.size() > index) {
            objects.remove(index);
        }
        setValue(PREF_EVENTS, objects);
        mTouchEventsDirty = true;
    }

    /**
     * Signals the need of the provide a specific feature to the rendering engine
     *
     * @param feature   the DrawFlags token
     * @param recursive propagate the request to parents
     */
    public void requestFeature(int feature, boolean recursive) {
        // Ancestors are flagged before this module, and flags are only ever added here.
        if (recursive && getParent() != null) {
            getParent().requestFeature(feature, true);
        }
        mDrawFlags.add(feature);
    }

    public boolean rootOnly() {
        return false;
    }

    /**
     * Called when the scaling factor of the container changes
     */
    protected final void scalingChanged() {
        View view = getView();
        // The bottom padding key alone stands for all four padding keys.
        if (hasPositionControls() && hasPreference("position_padding_bottom")) {
            view.setPadding(
                    (int) getSize("position_padding_left"),
                    (int) getSize("position_padding_top"),
                    (int) getSize("position_padding_right"),
                    (int) getSize("position_padding_bottom"));
            invalidateViewOffset();
        }
        onScalingChanged();
    }

    /**
     * Searches and replaces strings in internal formulas and animations formulas
     *
     * @param search    search term
     * @param replace   the replace string
     * @param options   text replace config options
     * @return the number of edits
     */
    public int searchAndReplace(String search, String replace, EnumSet<TextReplaceOptions> options) {
        ArrayList<String> keys = new ArrayList<>();
        String pref;
        String newValue;
        JsonObject formulas = getJsonObject(PREF_FORMULAS);
        for (String key : formulas.keySet()) {
            pref = formulas.get(key).getAsString();
            if (!org.lansaza.lib.utils.StringUtils.isEmpty(pref)) {
                newValue = StringUtils.replace(pref, search, replace, options);
                if (!org.lansaza.lib.utils.StringUtils.equals(pref, newValue)) {
                    formulas.addProperty(key, newValue);
                    keys.add(key);
                }
            }
        }
        // The formulas object was edited in place. Saving it always fires dataChanged, which also
        // drops every cached parser even when nothing was replaced.
        setValue(PREF_FORMULAS, formulas, true);

        if (hasAnimation()) {
            JsonArray animations = getJsonArray(PREF_ANIMATIONS);
            if (animations != null && animations.size() > 0) {
                for (int i = 0; i < animations.size(); i++) {
                    JsonObject anim = animations.get(i).getAsJsonObject();
                    pref = SettingsUtils.getStringOrDefault(anim, "formula", "");
                    if (!org.lansaza.lib.utils.StringUtils.isEmpty(pref)) {
                        newValue = StringUtils.replace(pref, search, replace, options);
                        if (!org.lansaza.lib.utils.StringUtils.equals(pref, newValue)) {
                            anim.addProperty("formula", newValue);
                            // The animations key is added once per edited formula, so the returned
                            // count is the number of edits, not the number of distinct keys.
                            // dataChanged also fires once per entry.
                            keys.add(PREF_ANIMATIONS);
                        }
                    }
                    JsonObject formulasObj = SettingsUtils.getObject(anim, PREF_FORMULAS);
                    if (formulasObj != null) {
                        for (Map.Entry<String, JsonElement> entry : formulasObj.entrySet()) {
                            pref = entry.getValue().getAsString();
                            if (!org.lansaza.lib.utils.StringUtils.isEmpty(pref)) {
                                newValue = StringUtils.replace(pref, search, replace, options);
                                if (!org.lansaza.lib.utils.StringUtils.equals(pref, newValue)) {
                                    formulasObj.addProperty(entry.getKey(), newValue);
                                    keys.add(PREF_ANIMATIONS);
                                }
                            }
                        }
                    }
                }
            }
            if (keys.contains(PREF_ANIMATIONS)) {
                setValue(PREF_ANIMATIONS, animations);
                mAnimationsDirty = true;
            }
        }

        // Rebuild module data with new values
        for (String key : keys) {
            dataChanged(key);
        }

        // The count equals one per changed module formula plus one per changed animation formula.
        return keys.size();
    }

    /**
     * Sets a value for a specific animation settings
     *
     * @param animationPos   index of animation[0->n]
     * @param key          key of the settings
     * @param value         related value
     */
    public void setAnimationValue(int animationPos, @NonNull String key, Object value) {
        JsonArray animations = getJsonArray(PREF_ANIMATIONS);
        if (animations == null || animations.size() <= animationPos) {
            return;
        }
        JsonObject anim = animations.get(animationPos).getAsJsonObject();
        SettingsUtils.put(anim, key, value);
        setValue(PREF_ANIMATIONS, animations);
        mAnimationsDirty = true;
    }

    /**
     * Sets a formula for a specific key
     *
     * @param key     the settings key
     * @param formula the formula string
     */
    public final void setFormula(String key, String formula) {
        JsonObject formulas = getJsonObject(PREF_FORMULAS);
        formulas.addProperty(key, formula);
        setValue(PREF_FORMULAS, formulas, true);
        // Re-applying the key makes the view pick up the new formula at once.
        dataChanged(key);
    }

    /**
     * Sets a global id for a specific key
     *
     * @param key      the settings key
     * @param globalId the globals id
     */
    public final void setGlobal(String key, String globalId) {
        JsonObject globals = getJsonObject(PREF_GLOBALS);
        globals.addProperty(key, globalId);
        setValue(PREF_GLOBALS, globals, true);
        // Listeners are notified with the global id, which onGlobalChanged compares against the
        // lowercased stored ids.
        onGlobalChanged(globalId);
    }

    /**
     * Defines if the module set preference method will trigger change notifications or not
     *
     * @param active notify
     */
    public final void setNotifyDataChanges(boolean active) {
        mNotifyDataChange = active;
    }

    /**
     * Enable/disable a toggle to the specified prefs and rebuild the element
     *
     * @param key    the preference key
     * @param type   the toggle type
     * @param enable the state of the toggle
     */
    public final void setToggle(String key, int type, boolean enable) {
        if (enable != isToggleEnabled(key, type)) {
            JsonObject toggles = getJsonObject(PREF_TOGGLES);
            // XOR flips exactly the bits of the given type. This only runs when the current state
            // differs from the requested one, so it behaves as set or clear. For example, a stored
            // 10 with global enabled becomes 10 ^ 100 = 110, and disabling formula afterwards
            // gives 110 ^ 10 = 100.
            toggles.addProperty(key, SettingsUtils.getInt(toggles, key, 0) ^ type);
            setValue(PREF_TOGGLES, toggles);

            // Disabling the formula drops its cached parser, so the next read returns the plain
            // stored value.
            if ((type & TOGGLE_FORMULA) != 0 && !enable) {
                mFormulas.remove(key);
            }

            dataChanged(key);
        }
    }

    public void setTouchEventValue(int eventPos, @NonNull String key, Object value) {
        JsonArray objects = getJsonArray(PREF_EVENTS);
        if (objects == null || objects.size() <= eventPos) {
            return;
        }
        JsonObject obj = objects.get(eventPos).getAsJsonObject();
        SettingsUtils.put(obj, key, value);
        setValue(PREF_EVENTS, objects);
        mTouchEventsDirty = true;
    }

    @Override
    public String toString() {
        return String.format("%s@%s", this.getClass().getSimpleName(), getId());
    }

    /**
     * Updates the module with the given flags and invalidates the view if anything changed.
     */
    public final boolean update(UpdateFlags flags) {
        boolean anyChanged = false;

        // A pending data change or a full update always reports a change, even if onUpdate returns
        // false.
        if (mDirty || flags.equals(UpdateFlags.ALL_FLAGS)) {
            anyChanged = true;
        }

        // On the first update, the touch, animation and flag caches are all rebuilt and every flag
        // is forced, so formulas and the view are evaluated once in full.
        if (!mModuleCreated) {
            mModuleCreated = true;
            onFirstUpdate();
            mTouchEventsDirty = true;
            mAnimationsDirty = true;
            markUsedFlagsAsDirty();
            flags = UpdateFlags.ALL_FLAGS;
        }

        if (flags.matches(getUpdateFlags())) {
            for (String prefKey : mFormulas.keySet()) {
                ExpressionParser parser = mFormulas.get(prefKey);
                // Formula keys whose flags match are re-applied through dataChanged, which
                // re-reads the evaluated value.
                if (flags.matches(parser.getUpdateFlags())) {
                    dataChanged(prefKey);
                    anyChanged = true;
                }
            }
            if (mTouchEvents != null) {
                for (TouchEvent event : mTouchEvents) {
                    if (event != null && !event.isUpdated()) {
                        event.update(flags);
                    }
                }
            }
            if (onUpdate(flags)) {
                anyChanged = true;
            }
        }

        if (getAnimationHelper() != null && getAnimationHelper().trigger(flags)) {
            anyChanged = true;
        }

        // && binds tighter than ||. The view is invalidated when the animation matches the flags
        // or when anything changed.
        if (getAnimationHelper() != null && getAnimationHelper().matches(flags) || anyChanged) {
            if (getView() != null) {
                getView().invalidate();
            }
        }

        mDirty = false;

        return anyChanged;
    }

    public void upgrade(int lastKEnvVersion) {
        // Version steps are cumulative, except that below 3 the else-if skips the ease migration.
        // A version 2 setting runs steps 3, 7, 8 and 9, while version 5 runs the ease, 7, 8 and 9
        // steps.
        if (lastKEnvVersion < 3) {
            JsonObject newAnim = null;
            String action = SettingsUtils.getString(mSettings, "animation_mode");
            if (!TextUtils.isEmpty(action) && !"DISABLED".equalsIgnoreCase(action)) {
                try {
                    newAnim = new JsonObject();
                    newAnim.addProperty("type", "SCROLL");
                    newAnim.addProperty("action", action);
                    newAnim.addProperty("center", SettingsUtils.getString(mSettings, "animation_center"));
                    newAnim.addProperty("rule", SettingsUtils.getString(mSettings, "animation_rule"));
                    newAnim.addProperty("anchor", SettingsUtils.getString(mSettings, "animation_anchor"));
                    newAnim.addProperty("speed",
                            SettingsUtils.getInt(mSettings, "animation_speed", 100));
                    newAnim.addProperty("amount",
                            SettingsUtils.getInt(mSettings, "animation_amount", 100));
                    addAnimation(new AnimationModule(getKContext(), newAnim));
                    KustomApp.getPrettyGson().toJson(newAnim);
                } catch (Exception e) {
                    AppLog.errorWithException(TAG, "Unable to upgrade animations", e);
                }
            }
        } else if (lastKEnvVersion < 6) {
            setValue(PREF_ANIMATIONS, AnimationPrefKeys.migrateEaseKeys(mSettings));
        }
        // The offsets are reset only for modules that are not direct children of the root.
        if (lastKEnvVersion < 7 && !onRoot()) {
            setValue("position_offset_x", 0);
            setValue("position_offset_y", 0);
        }
        if (lastKEnvVersion < 8) {
            JsonArray events = TouchEventPrefKeys.buildTouchActions(mSettings);
            setValue(PREF_EVENTS, events);
            mTouchEventsDirty = true;
        }

        if (lastKEnvVersion < 9) {
            setValue(PREF_ANIMATIONS, AnimationPrefKeys.extractAnimations(mSettings));
            mAnimationsDirty = true;
        }
    }

    public interface DataChangeListener {
        void onDataChanged(RenderModule source, String key);
    }

    public static class Section {
        private final String title;
        private final String settingsClassName;
        private final int order;

        public Section(String title, String settingsClassName, int order) {
            this.title = title;
            this.settingsClassName = settingsClassName;
            this.order = order;
        }

        public Class getSettingsClass() throws ClassNotFoundException {

            // Section classes are looked up by simple name inside the editor settings package.
            return Class.forName("org.lansaza.lib.editor.settings." + settingsClassName);
        }

        public String getTitle() {
            return title;
        }

        protected int getOrder() {
            return order;
        }
    }
}
