/*
 * Acts as the top module of a render tree: it owns the RenderViewport that all children draw into,
 * measures it to the exact width and height of the context state, and draws it with anti-aliasing
 * forced on. The constructor decrypts any read-only module list stored under internal_readonly,
 * using a key hashed from the preset title and author, and loads those modules. Only then does it
 * mark itself initialized and force a first measure. Background settings flow from onDataChanged
 * into the viewport and, for image backgrounds, into bitmap requests built by
 * invalidateContentRequest. Later, onUpdate installs those requests once their bitmaps are
 * available and refreshes the masks of paint children.
 */
package org.lansaza.lib.render;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.crypto.SeedHelper;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.view.PaintView;
import org.lansaza.lib.render.view.RenderViewport;
import org.lansaza.lib.utils.SettingsUtils;

import crypto.SeedCipher;

/**
 * Module definition for root layer
 */
public class RootLayerModule extends FlowsLayerModule implements EncryptedModule {

    public static final String STYLE_KEY = "internal_style";
    private static final String LOG_TAG = AppLog.getTag(RootLayerModule.class);
    /**
     * Rebuilt from scratch on every onFillUsedFlags call and then merged into the caller's flags,
     * so it only holds the flags of the current background settings.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();
    private final PresetInfo presetInfo;
    private RenderViewport rootView;
    /**
     * Stays false until the constructor has loaded any encrypted modules. Until then onUpdate
     * returns false, and remeasure only runs when forced, so rootView.needsRemeasure is not asked
     * during construction.
     */
    private boolean initialized;
    /**
     * Clears and then sets ANTI_ALIAS_FLAG on every Paint drawn through the canvas, so
     * anti-aliasing is on for all children whatever their own paints say.
     */
    private final DrawFilter drawFilter = new PaintFlagsDrawFilter(
            Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept between calls so onUpdate can install the requests once their bitmaps become available.
     * maskRequest is null when no paint child uses a background mask.
     */
    private BitmapRequest backgroundRequest;
    private BitmapRequest maskRequest;
    // No initializer: it would run after the super constructor and replace the style that
    // onCreateView had already read from the settings.
    private PresetStyle presetStyle;

    public RootLayerModule(KContext ctx, @Nullable RenderModule parent, JsonObject data, PresetInfo presetInfo) {
        super(ctx, parent, data);
        this.presetInfo = presetInfo;


        // Read-only presets keep their child modules as an encrypted JSON array under this key. A
        // missing or empty value skips decryption entirely.
        String encryptedData = hasPreference("internal_readonly") ? getString("internal_readonly") : null;
        if (!TextUtils.isEmpty(encryptedData)) {
            try {
                // The key is derived from the preset's title and author through getPresetKey.
                String data2 = SeedCipher.decrypt(getPresetKey(presetInfo), encryptedData);
                JsonArray modulesList = KustomApp.getGson().fromJson(data2, JsonElement.class).getAsJsonArray();
                // An empty array leaves the root without loaded modules and skips
                // invalidateModules.
                if (modulesList.size() > 0) {
                    for (JsonElement m : modulesList) {
                        loadModule(m.getAsJsonObject());
                    }
                    invalidateModules();
                }
            } catch (Exception e) {
                // Any exception from decryption, JSON parsing or module loading lands here. The
                // root then gets a text module reading Corrupted.
                AppLog.errorWithException(LOG_TAG, "Unable to load encrypted data", e);
                RenderModule textModule = new TextModule(this, this, null);
                textModule.setValue("text_expression", "Corrupted");
                addModule(textModule);
            }
        }

        // Set only after loading, so the forced measure below sees the loaded module tree. A
        // forced remeasure does not depend on this flag.
        initialized = true;
        remeasure(true);
        System.currentTimeMillis();
        System.currentTimeMillis();
    }

    /**
     * Measures and lays out rootView at exactly the state width and height, anchored at 0,0. With
     * force false it runs only after initialization and only when the view reports it needs a
     * remeasure. Returns true only when measure and layout both finished; an IllegalStateException
     * from either is logged and yields false.
     */
    private boolean remeasure(boolean force) {
        System.currentTimeMillis();
        if (force || (initialized && rootView.needsRemeasure())) {
            int width = getKContext().getState().getWidth();
            int height = getKContext().getState().getHeight();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            try {
                rootView.measure(widthMeasureSpec, heightMeasureSpec);
                rootView.layout(0, 0, width, height);
                if (!getKContext().isPreviewMode()) {
                    System.currentTimeMillis();
                }
                return true;
            } catch (IllegalStateException ex) {
                AppLog.warn(LOG_TAG, "Unable to measure: " + ex.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Remeasures only if the root view requires it.
     *
     * Returns true if the root view was measured
     */
    public boolean remeasureIfNeeded() {
        return remeasure(false);
    }

    /**
     * Draw on canvas
     */
    public void drawRoot(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        rootView.draw(canvas);
    }

    public int getBackgroundColor() {
        // Falls back to transparent when getColor can't resolve the string, while onDataChanged
        // gives the viewport black in the same case.
        return getColor(getString("background_color"), Color.TRANSPARENT);
    }

    public RenderViewport getRootView() {
        return rootView;
    }

    /**
     * Force a refresh of the views scales
     */
    public void refreshScale() {
        // Forces a measure with the current module tree before scalingChanged. It then measures
        // again only if the viewport still asks for it after the scale change.
        invalidateModules();
        remeasure(true);
        scalingChanged();
        remeasure(false);
    }

    public void setPresetStyle(PresetStyle presetStyle) {
        // Writing both the setting and the cached field keeps getPresetStyle from returning the
        // old cached style.
        setValue(STYLE_KEY, presetStyle);
        this.presetStyle = presetStyle;
        invalidateSections();
    }

    @Override
    public void addModule(RenderModule module) {

        // Rejects the module once the root already holds maxModules children. With a limit of 5, a
        // module offered at count 4 is added, and one offered at count 5 is dropped with only a
        // warning.
        int maxModules = KustomApp.getEnvType().maxRootModules();
        int currentModules = getModuleCount();

        if (currentModules > maxModules - 1) {
            AppLog.warn(LOG_TAG, "Cannot add module, root full: " + module);
            return;
        }
        super.addModule(module);
    }

    @Override
    public boolean isFlowing() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        // Read-only whenever internal_readonly holds a non-empty string, the same condition under
        // which the constructor decrypts modules. With no settings the root counts as editable.
        if (getSettings() != null) {
            return !TextUtils.isEmpty(SettingsUtils.getString(getSettings(), "internal_readonly"));
        }
        return false;
    }

    @Override
    protected void drawOnBitmap(Canvas canvas) {
        // Marks the viewport dirty before drawing it onto the supplied canvas.
        rootView.invalidate();
        rootView.drawOnCanvas(canvas);
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(resources.AppResources.OptionStrings.module_root_layer_title);
    }

    @Override
    public String getDescription() {
        return "The root of any items, a special layer with limited capabilities.";
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_folder_open;
    }

    @Override
    public int getIconRes() {
        return resources.AppResources.DrawableRes.ic_canvas;
    }

    @Override
    @NonNull
    public PresetStyle getPresetStyle() {
        // Cached after the first lookup
        if (presetStyle == null && hasPreference(STYLE_KEY)) {
            presetStyle = getEnum(PresetStyle.class, STYLE_KEY);
        }
        // Falls back to NORMAL when no style was stored or set. That fallback is not cached, so a
        // value stored later is still picked up.
        return presetStyle == null ? PresetStyle.NORMAL : presetStyle;
    }

    @Override
    public RootLayerModule getRoot() {
        return this;
    }

    @Override
    public boolean getTouchRect(Rect rect, RectF relative, RenderViewport viewport) {
        // The touch area is always the whole state size, given identically in absolute and
        // relative form, and the method always reports a hit area.
        rect.set(0, 0, getState().getWidth(), getState().getHeight());
        relative.set(rect);
        return true;
    }

    @Override
    public boolean hasPositionControls() {
        return KustomApp.getEnvType().hasRootPadding();
    }

    void invalidateContentRequest() {

        // Returns early until isModuleCreated reports true.
        if (!isModuleCreated()) {
            return;
        }

        // Collects every paint child whose mask filter is a background mask, along with the
        // largest blur among them. With masks blurred by 4 and 12, the mask request uses 12.
        List<PaintView> masks = new ArrayList<>();
        float blurRadius = 0;
        boolean useMasks = false;
        for (RenderModule m : getModules()) {
            if (m instanceof PaintModule) {
                PaintView v = (PaintView) m.getView();
                if (v.getMaskFilter().isBgMask()) {
                    masks.add(v);
                    blurRadius = Math.max(blurRadius, v.getMaskBlur());
                    useMasks = true;
                }
            }
        }

        BackgroundType backgroundType = getEnum(BackgroundType.class, "background_type");
        if (backgroundType == BackgroundType.IMAGE) {
            String primarySrc = getString("background_bitmap");
            String fallbackSrc = getString("background_bitmap", true);

            // Caching is turned off only outside preview mode, and only when the preset style uses
            // the OpenGL backend.
            boolean disableCache = !getKContext().isPreviewMode() && getPresetStyle().hasOpenGLBackend();
            // The editor shares one cache name, root/editor, while each space gets root/ followed
            // by its space id.
            String cacheName = "root/" + (isPreviewMode() ? "editor" : getState().getSpaceId());
            AppLog.info(LOG_TAG, getState().getHeight() + "X" + getState().getWidth());
            backgroundRequest = RequestManager.newBitmapRequest(cacheName)
                    .setPrimarySource(primarySrc)
                    .setFallbackSource(fallbackSrc)
                    .setKContext(getKContext())
                    .setBlur(getFloat("background_blur"))
                    .mergeOptions(UpdateFlags.CONTENT_BITMAP_FLAGS)
                    .setHeight(getState().getHeight())
                    .setWidth(getState().getWidth())
                    .setNoCache(disableCache)
                    .build(getContext());
            // Reset first, so a mask request from an earlier call is dropped when no child uses a
            // background mask any more.
            maskRequest = null;
            if (useMasks) {
                // The mask bitmap is cached separately per blur radius. In preview mode with
                // radius 12.0, the name is root/editor/mask/blur:12.0.
                maskRequest =
                        RequestManager.newBitmapRequest(cacheName + "/mask/blur:" + blurRadius)
                                .setPrimarySource(primarySrc)
                                .setFallbackSource(fallbackSrc)
                                .setKContext(getKContext())
                                .setBlur(blurRadius)
                                .mergeOptions(UpdateFlags.CONTENT_BITMAP_FLAGS)
                                .setHeight(getState().getHeight()).setWidth(getState().getWidth())
                                .setNoCache(disableCache)
                                .build(getContext());
            }
            // Requests reach the viewport here only if the bitmap is already available. Otherwise
            // onUpdate installs them later, once the source is newer and available.
            if (backgroundRequest.isAvailable(getContext())) {
                rootView.setBackgroundRequests(backgroundRequest, maskRequest);
            }
        } else {
            // Any non-image type clears both requests in the viewport. The backgroundRequest field
            // keeps its last value, and onUpdate also checks the type before using it.
            rootView.setBackgroundRequests(null,null);
        }
        // Masks are refreshed in both branches, so paint children follow the new background or its
        // removal.
        for (PaintView pv : masks) {
            pv.refreshMask();
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String getPresetKey(PresetInfo info) {
        // Hashes the unlock seed followed by the title and author, with null fields taken as empty
        // strings. The hash is formatted as a zero-padded decimal, so a hash of 1234 gives
        // 00001234.
        return String.format("%08d",
                (SeedHelper.getPresetUnlockSeed()
                        + ((info.getTitle() != null) ? info.getTitle() : "")
                        + ((info.getAuthor() != null) ? info.getAuthor() : "")).hashCode()
        );
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // The OpenGL backend choice is fixed when the viewport is built; setPresetStyle does not
        // rebuild it.
        rootView = new RenderViewport(this, getPresetStyle().hasOpenGLBackend());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every background_ key, including unrecognized ones, is applied directly to the viewport
        // and returns false without reaching super.
        if (key.startsWith("background_")) {
            if (key.equals("background_color")) {
                String colorStr = getString(key);
                rootView.setMainColor(getColor(colorStr, Color.BLACK));
            } else if (key.equals("background_scroll")) {
                rootView.setBackgroundScroll(getEnum(BackgroundScroll.class, key));
            } else if (key.equals("background_type")) {
                rootView.setBackgroundType(getEnum(BackgroundType.class, key));
                // The type changes which flags onFillUsedFlags reports, so they are marked dirty
                // before the request is rebuilt.
                markUsedFlagsAsDirty();
                invalidateContentRequest();
            } else if (key.equals("background_bitmap")) {
                invalidateContentRequest();
            } else if (key.equals("background_filter")) {
                rootView.setColorFilter(getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("background_filter_amount")) {
                rootView.setColorFilterAmount(getFloat(key));
            } else if (key.equals("background_filter_color")) {
                String colorStr = getString(key);
                rootView.setColorFilterColor(getColor(colorStr, Color.WHITE));
            } else if (key.equals("background_blur")) {
                invalidateContentRequest();
            } else if (key.equals("background_dim")) {
                rootView.setDim(getFloat(key));
            }
            return false;
        } else if (key.startsWith("notify_")) {
            // notify_style needs a new layout pass and returns true. Other notify_ keys go on to
            // super.
            if (key.equals("notify_style")) {
                rootView.requestLayout();
                return true;
            }
        }
        return super.onDataChanged(key);
    }

    @Override
    public void onFillUsedFlags(UpdateFlags usesFlags, FeatureFlags usesFeatures, Set<String> usedVars) {
        super.onFillUsedFlags(usesFlags, usesFeatures, usedVars);

        // Animate if scroll and not a single color
        if (rootView.getBackgroundType() != BackgroundType.SOLID
                && rootView.getBackgroundScroll() != BackgroundScroll.NONE) {
            usesFlags.addFlags(2L);
        }

        // Cleared each time, so flags from an earlier bitmap formula don't linger.
        usedFlags.clear();
        usedFlags.add(getFormulaFlags("background_bitmap"));
        if (rootView.getBackgroundType() == BackgroundType.IMAGE &&
                !TextUtils.isEmpty(getString("background_bitmap"))) {
            // Same flag that onUpdate checks before swapping in a newer background bitmap.
            usedFlags.addFlags(2048L);
        }
        usesFlags.add(usedFlags);

        if (!getKContext().isPreviewMode()) {
            // If OpenGl is used, gather every animation
            if (getPresetStyle().hasOpenGLBackend()) {
                for (RenderModule m : getModules()) {
                    AnimationHelper anim = m.getAnimationHelper();
                    if (anim != null) {
                        anim.fillFlags(usesFlags, usesFeatures);
                    }
                }
            }
        }
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        // Builds the background requests on the first update. Later rebuilds follow background
        // type, bitmap and blur changes and scaling changes.
        invalidateContentRequest();
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean children) {
        super.onGetResources(files, children);
        BackgroundType backgroundType = getEnum(BackgroundType.class, "background_type");
        // Only image backgrounds with a valid URI are reported as resources. The notification icon
        // font is reported only for the NOTIFICATION style, and only when it is non-empty.
        if (backgroundType.equals(BackgroundType.IMAGE)) {
            String imgPath = getString("background_bitmap");
            if (KFile.isValidUri(imgPath)) {
                files.add(new KFile.Builder(imgPath).build());
            }
        }

        if (getPresetStyle() == PresetStyle.NOTIFICATION) {
            String iconFont = getString("notify_icon_font");
            if (!StringUtils.isEmpty(iconFont)) {
                files.add(new KFile.Builder(iconFont).build());
            }
        }
    }

    @Override
    protected View onGetView() {
        return rootView;
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        invalidateContentRequest();
    }

    @Nullable
    @Override
    public TouchEvent[] onTouch(RectF parentBox, Rect canvasBox, int x, int y, RenderViewport viewport, TouchType type) {
        // Touches reach children only when the inherited visibility check passes; otherwise null
        // is returned.
        if (super.isVisible()) {
            return super.onTouch(parentBox, canvasBox, x, y, viewport, type);
        } else {
            return null;
        }
    }

    @Override
    protected boolean onUpdate(UpdateFlags update) {
        boolean invalidate = super.onUpdate(update);

        // super.onUpdate still runs before this check, but nothing is reported until construction
        // has finished.
        if (!initialized) {
            return false;
        }

        // A newer, available background bitmap is installed together with the current mask
        // request. Paint children using BLURRED or BACKGROUND masks then rebuild their masks from
        // it.
        if (update.hasFlags(2048L) &&
                rootView.getBackgroundType() == BackgroundType.IMAGE) {
            if (backgroundRequest != null && backgroundRequest.isSourceNewer(getContext()) &&
                    backgroundRequest.isAvailable(getContext())) {
                invalidate = true;
                rootView.setBackgroundRequests(backgroundRequest, maskRequest);
                // Update any mask bitmap
                for (RenderModule m : getModules()) {
                    if (m instanceof PaintModule) {
                        PaintView pv = (PaintView) m.getView();
                        MaskFilter maskFilter = pv.getMaskFilter();
                        if (maskFilter == MaskFilter.BLURRED || maskFilter == MaskFilter.BACKGROUND) {
                            pv.refreshMask();
                        }
                    }
                }
            }
        }
        // A pending remeasure always reports an update, whether or not measuring succeeded.
        if (rootView.needsRemeasure()) {
            remeasureIfNeeded();
            return true;
        } else if (invalidate ||
                update.hasFlags(2L) ||
                update.hasFlags(8192L)) {
            return true;
        }
        return false;
    }

    @Override
    public void requestFeature(int feature, boolean enable) {
        super.requestFeature(feature, enable);
        if (feature == 2) {
            // The viewport switches to its own bitmap only in preview mode on environments with a
            // unique bitmap. The enable value is not consulted here.
            if (KustomApp.getEnvType().hasUniqueBitmap() && getKContext().isPreviewMode()) {
                rootView.useOwnBitmap();
            }
        }
    }

    @Override
    public void upgrade(int version) {
        super.upgrade(version);
        // Presets from versions before 10 are rescaled differently
        if (version < 10 && KustomApp.getEnvType() == KEnvType.WIDGET) {
            double currentScale = SettingsUtils.getDouble(getSettings(), "config_scale_value", 100.0);
            // With config_scale_value 100, scaleValue(1.0) 3.0 and screen size 1440: newScale
            // = 3.0 / 1.0 / 2.0 = 1.5, so 66.67 is stored.
            double newScale = scaleValue(1.0) / (0.01 * currentScale) / (Math.max(getState().getWidth(), getState().getHeight()) / 720.0);
            setValue("config_scale_value", (float) (currentScale / newScale));
        }
    }
}
