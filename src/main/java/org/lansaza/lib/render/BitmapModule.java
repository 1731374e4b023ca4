/*
 * Shows an image as the fill of a rectangle layer whose gradient is fixed to BITMAP. A size or
 * image change resizes the shape and builds a bitmap request keyed by module id and pixel width.
 * The view takes the request only once its bitmap is available; later content bitmap passes swap
 * it in when its source is newer. bitmapView stays null until onCreateView runs, and loadBitmap
 * does nothing before then.
 */
package org.lansaza.lib.render;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.Shape;
import org.lansaza.lib.render.view.PaintView;
import org.lansaza.lib.render.view.ShapeLayer;

import java.util.Set;

/**
 * An image item: the bitmap "bitmap_bitmap" drawn "bitmap_width" wide, as the fill of a
 * rectangle of that size.
 */
public class BitmapModule extends PaintModule {
    private ShapeLayer bitmapView;
    /**
     * The last request built, kept so onUpdate can check whether its source got newer.
     */
    private BitmapRequest request;

    public BitmapModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected void onCreateView() {
        bitmapView = new ShapeLayer(getKContext(), onRoot());
        bitmapView.setShapeType(Shape.RECT);
        bitmapView.setGradient(Gradient.BITMAP);
    }

    @Override
    protected android.view.View onGetView() {
        return bitmapView;
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (key.equals("bitmap_width") || key.equals("bitmap_height")) {
            float width = getSize("bitmap_width");
            // Height falls back to the width when "bitmap_height" is absent or not positive; e.g.
            // width 120 with height 0 gives a 120 by 120 rectangle.
            float height = hasPreference("bitmap_height") ? getSize("bitmap_height") : width;
            bitmapView.setShapeWidth(width);
            bitmapView.setShapeHeight(height > 0 ? height : width);
            loadBitmap();
            return true;
        } else if (key.equals("bitmap_bitmap")) {
            loadBitmap();
            return true;
        } else if (key.equals("fx_gradient")) {
            // The image is the fill: the gradient stays BITMAP
            return false;
        }
        return super.onDataChanged(key);
    }

    private void loadBitmap() {
        if (bitmapView == null) {
            return;
        }
        String uri = getString("bitmap_bitmap");
        // The width is rounded up to whole pixels, so 99.2 becomes 100; that number also goes into
        // the request key, so each width gets its own request.
        int width = (int) Math.ceil(getSize("bitmap_width"));
        // With no image or a width of 0 or less, the view's content is cleared rather than left
        // showing the old bitmap.
        if (uri == null || uri.isEmpty() || width <= 0) {
            bitmapView.setContentRequest(null);
            return;
        }
        // The key joins module id and width; e.g. id "m1" at 100 px gives "m1/bitmap_bitmap/100".
        // The bitmap is requested width by width.
        request = RequestManager.newBitmapRequest(getId() + "/bitmap_bitmap/" + width)
                .setPrimarySource(uri)
                .setFallbackSource(getString("bitmap_bitmap", true))
                .setKContext(getKContext())
                .mergeOptions(UpdateFlags.CONTENT_BITMAP_FLAGS)
                .setWidth(width)
                .setHeight(width)
                .build(getContext());
        // A bitmap not ready yet leaves the view's content as it was; onUpdate installs this
        // request on a later content bitmap pass.
        if (request.isAvailable(getContext())) {
            bitmapView.setContentRequest(request);
        }
    }

    /** The content request of an image item is its image. */
    @Override
    protected void invalidateContentRequest() {
        loadBitmap();
    }

    /** The image is content: its loads come as content bitmap updates. */
    @Override
    protected void onFillUsedFlags(UpdateFlags flags, FeatureFlags featureFlags, Set<String> uponKeys) {
        super.onFillUsedFlags(flags, featureFlags, uponKeys);
        flags.addFlags(UpdateFlags.CONTENT_BITMAP);
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        boolean changed = super.onUpdate(updateFlags);
        // The view's content is replaced only when the pass carries content bitmap flags, a
        // request exists, its source is newer and its bitmap is available; changed then becomes
        // true.
        if (updateFlags.hasFlags(UpdateFlags.CONTENT_BITMAP) && request != null
                && request.isSourceNewer(getContext()) && request.isAvailable(getContext())) {
            bitmapView.setContentRequest(request);
            changed = true;
        }
        return changed;
    }

    @Override
    public String getSummary() {
        String uri = getString("bitmap_bitmap");
        return uri == null ? "" : uri;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_bitmap_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_bitmap_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_image;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_bitmap_module;
    }
}
