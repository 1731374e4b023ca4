/*
 * Base for modules whose view is both a PaintView and a RotationView, as the casts require.
 * Settings starting with "paint_" and "fx_" are mapped onto the view. The module also manages a
 * bitmap request used only when the gradient type is BITMAP. invalidateContentRequest builds or
 * clears that request on first update, on scaling changes and on gradient or bitmap changes.
 * refreshBgMask asks the root to rebuild its content whenever the mask filter is a background
 * mask. onFillUsedFlags sets 2048L only for bitmap gradients, and onUpdate then sends a newer,
 * available bitmap to the view.
 */
package org.lansaza.lib.render;

import android.graphics.Color;

import androidx.annotation.CallSuper;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.render.view.PaintView;
import org.lansaza.lib.render.view.RotationView;

public abstract class PaintModule extends RenderModule {

    /**
     * Non-null only after invalidateContentRequest has run on a created module whose gradient is
     * BITMAP.
     */
    private BitmapRequest contentRequest;

    /**
     * Scratch set that is cleared and refilled on each onFillUsedFlags call.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();


    protected PaintModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    private PaintView getPaintView() {
        return (PaintView)getView();
    }

    /**
     * Returns true for stroke, style, paint mode and shadow type. Shadow direction, distance and
     * blur return true only when the new value differs from the view's current one. All other keys
     * return false, including unknown keys and keys without either prefix.
     */
    @Override
    protected boolean onDataChanged(String dataKey) {
        if (dataKey.startsWith("paint_")) {
            if (dataKey.equals("paint_color")) {
                getPaintView().setColor(getColor(getString(dataKey), -1));
            } else  if (dataKey.equals("paint_stroke")) {
                getPaintView().setStrokeWidth(getSize("paint_stroke"));
                return true;
            } else  if (dataKey.equals("paint_style")) {
                getPaintView().setPaintStyle(getEnum(PaintStyle.class, dataKey));
                return true;
            } else  if (dataKey.equals("paint_mode")) {
                PaintMode pm = getEnum(PaintMode.class, dataKey);
                getPaintView().setPaintMode(pm);
                // Any mode other than NORMAL requests feature 2; NORMAL calls requestFeature with
                // attach false.
                requestFeature(2, pm != PaintMode.NORMAL);
                return true;
            }
        } else if (dataKey.startsWith("fx_")) {
            if (dataKey.equals("fx_gradient")) {
                // The gradient type decides whether a bitmap request exists and whether flag 2048L
                // is used, so the request, the used flags and any background mask are all
                // refreshed.
                getPaintView().setGradient(getEnum(Gradient.class, dataKey));
                invalidateContentRequest();
                markUsedFlagsAsDirty();
                refreshBgMask();
            } else if (dataKey.equals("fx_gradient_color")) {
                getPaintView().setGradientColor(getColor(getString(dataKey), Color.GRAY));
            } else if (dataKey.equals("fx_gradient_width")) {
                getPaintView().setGradientWidth(getFloat(dataKey));
            } else if (dataKey.equals("fx_gradient_offset")) {
                getPaintView().setGradientOffset(getFloat(dataKey));
            } else if (dataKey.equals("fx_gradient_offset_x")) {
                getPaintView().setGradientXCenter(getFloat(dataKey));
            } else if (dataKey.equals("fx_gradient_offset_y")) {
                getPaintView().setGradientYCenter(getFloat(dataKey));
            } else if (dataKey.equals("fx_gradient_bitmap")) {
                markUsedFlagsAsDirty();
                invalidateContentRequest();
            } else if (dataKey.equals("fx_gradient_bitmap_mode")) {
                getPaintView().setBitmapTileMode(getEnum(BitmapTileMode.class, dataKey));
            } else if (dataKey.equals("fx_gradient_bitmap_width")) {
                getPaintView().setBitmapWidth(getSize(dataKey));
                invalidateContentRequest();
            } else if (dataKey.equals("fx_bitmap_filter")) {
                getPaintView().setBitmapFilter(getEnum(BitmapColorFilter.class, dataKey));
            } else if (dataKey.equals("fx_bitmap_filter_amount")) {
                getPaintView().setBitmapFilterAmount(getFloat(dataKey));
            } else if (dataKey.equals("fx_bitmap_filter_color")) {
                getPaintView().setBitmapFilterColor(getColor(getString(dataKey), -1));
            } else if (dataKey.equals("fx_bitmap_dim")) {
                getPaintView().setBitmapDim(getFloat(dataKey));
            } else if (dataKey.equals("fx_bitmap_blur")) {
                // The view gets the scaling-sensitive blur. The request is rebuilt because its key
                // and options include the blur read by getFloat.
                getPaintView().setBitmapBlur(getScalingSensitiveFloat(dataKey));
                invalidateContentRequest();
                refreshBgMask();
            } else if (dataKey.equals("fx_mask")) {
                getPaintView().setMaskFilter(getEnum(MaskFilter.class, dataKey));
                refreshBgMask();
            } else if (dataKey.equals("fx_shadow")) {
                getPaintView().setShadow(getEnum(Shadow.class, dataKey));
                return true;
            } else if (dataKey.equals("fx_shadow_color")) {
                getPaintView().setShadowColor(getColor(getString(dataKey), Color.BLACK));
            } else if (dataKey.equals("fx_shadow_direction")) {
                // When the value is unchanged nothing is set, and control reaches the final false.
                float newVal = getFloat("fx_shadow_direction");
                if (getPaintView().getShadowDirection() != newVal) {
                    getPaintView().setShadowDirection(newVal);
                    return true;
                }
            } else if (dataKey.equals("fx_shadow_distance")) {
                float newVal = getSize("fx_shadow_distance");
                if (getPaintView().getShadowDistance() != newVal) {
                    getPaintView().setShadowDistance(newVal);
                    return true;
                }
            } else if (dataKey.equals("fx_shadow_blur")) {
                float newVal = getScalingSensitiveFloat("fx_shadow_blur");
                if (getPaintView().getShadowBlur() != newVal) {
                    getPaintView().setShadowBlur(newVal);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The rotation helper's flags go straight into flags. 2048L is added only for BITMAP
     * gradients, so onUpdate ignores content refreshes for other gradients.
     */
    @Override
    protected void onFillUsedFlags(
            UpdateFlags flags,
            FeatureFlags featureFlags,
            Set<String> uponKeys) {
        ((RotationView) getView()).getRotationHelper().fillUsedFlags(flags, featureFlags);
        usedFlags.clear();
        usedFlags.add(getFormulaFlags("fx_gradient_bitmap"));
        if (getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP) {
            usedFlags.addFlags(2048L);
        }
        flags.add(usedFlags);
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        // The request is built before the mask refresh, and only here after the module is created,
        // because both methods return early before that.
        invalidateContentRequest();
        refreshBgMask();
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean onFinalize) {
        super.onGetResources(files, onFinalize);
        if (getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP) {
            String bitmapUrl = getString("fx_gradient_bitmap");
            if (KFile.isKFileUri(bitmapUrl)) {
                files.add(new KFile.Builder(bitmapUrl).build());
            }
        }
    }

    /**
     * Every size read through getSize is reapplied, and the bitmap request is rebuilt at the new
     * scale.
     */
    @Override
    protected void onScalingChanged() {
        getPaintView().setStrokeWidth(getSize("paint_stroke"));
        getPaintView().setShadowDistance(getSize("fx_shadow_distance"));
        getPaintView().setBitmapWidth(getSize("fx_gradient_bitmap_width"));
        invalidateContentRequest();
        refreshBgMask();
    }

    /**
     * Subclasses overriding this must call super, or bitmap-gradient refreshes stop.
     */
    @Override
    @CallSuper
    protected boolean onUpdate(UpdateFlags updateFlags) {
        if (updateFlags.hasFlags(2048L)
                && contentRequest != null
                && contentRequest.isSourceNewer(getContext())
                && contentRequest.isAvailable(getContext())) {
            getPaintView().setContentRequest(contentRequest);
            return true;
        }
        return false;
    }

    /**
     * Builds a square request. If the tile mode has a width, the size is fx_gradient_bitmap_width;
     * otherwise it is the larger side of the drawn object. The width is the ceiling of that size.
     * For example, a width of 120.2 gives 121, and an object of 300 by 180.4 gives 300. The key
     * joins URI, width and blur, such as "uri/121/2.5", so a change to any of them gives a
     * separate request.
     */
    protected void invalidateContentRequest() {
        if (isModuleCreated()) {
            Gradient gType = getEnum(Gradient.class, "fx_gradient");
            if (gType == Gradient.BITMAP) {
                String uri = getString("fx_gradient_bitmap");
                String defUri = getString("fx_gradient_bitmap", true);
                BitmapTileMode tileMode = getEnum(BitmapTileMode.class, "fx_gradient_bitmap_mode");
                float blur = getFloat("fx_bitmap_blur");
                double size = tileMode.hasWidth() ? getSize("fx_gradient_bitmap_width") : Math.max(getPaintView().getObjectWidth(),
                        getPaintView().getObjectHeight());
                int width = (int) Math.ceil(size);

                contentRequest = RequestManager.newBitmapRequest(
                        String.format("%s/%s/%s", uri, width, blur))
                        .setPrimarySource(uri)
                        .setFallbackSource(defUri)
                        .setKContext(getKContext())
                        .setBlur(blur)
                        .setWidth(width)
                        .setHeight(width)
                        .mergeOptions(UpdateFlags.CONTENT_BITMAP_FLAGS)
                        .build(getContext());

                // An unavailable bitmap is not set on the view here; onUpdate sets it once its
                // source is newer and available.
                if (contentRequest.isAvailable(getContext())) {
                    getPaintView().setContentRequest(contentRequest);
                }
            } else {
                // For any other gradient the request is dropped and the view's bitmap is cleared.
                contentRequest = null;
                getPaintView().setContentRequest(null);
            }
        }
    }

    /**
     * Only background-mask filters need this. The root rebuilds its content request, presumably
     * because such a mask depends on the root's content.
     */
    private void refreshBgMask() {
        if (isModuleCreated()) {
            if (getEnum(MaskFilter.class, "fx_mask").isBgMask()) {
                getRoot().invalidateContentRequest();
            }
        }
    }

    /**
     * Data older than version 4 with a positive shadow distance is rescaled to oldVal * (oldVal /
     * getSize) using the same key. For example, oldVal 4 with a size of 8 gives 4 * (4 / 8) = 2.
     * Zero or negative distances are left as they are.
     */
    @Override
    public void upgrade(int fromVersion) {
        super.upgrade(fromVersion);
        if (fromVersion < 4) {
            float oldVal = getFloat("fx_shadow_distance");
            if (oldVal > 0) {
                float densityFactor = getSize("fx_shadow_distance");
                setValue("fx_shadow_distance", oldVal * (1.0F / densityFactor * oldVal));
            }
        }
    }


}
