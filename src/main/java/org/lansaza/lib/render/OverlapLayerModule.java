/*
 * Layer module whose view is an OverlapView and which reports that it is not clipped. The view is
 * made after LayerModule's own view setup. Tiling, opacity and colour-filter keys starting with
 * "config_" are applied to the view before each key goes on to LayerModule. When feature 2 is
 * requested in preview mode on the root, the view switches to its own drawing canvas, unless the
 * environment has a unique bitmap.
 */
package org.lansaza.lib.render;

import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.render.view.OverlapView;

public class OverlapLayerModule extends LayerModule {

    /**
     * Made in onCreateView after super.onCreateView and returned by onGetView.
     */
    private OverlapView overlapView;

    public OverlapLayerModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(AppResources.OptionStrings.module_overlap_layer_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(AppResources.OptionStrings.module_overlap_layer_description);
    }

    @Override
    public int getIconRes() {
        return AppResources.DrawableRes.ic_folder;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_inbox;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        overlapView = new OverlapView(this, onRoot());
    }

    @Override
    public boolean isClipped() {
        return false;
    }

    /**
     * Only "config_tiling" returns true directly. Every other key, including the four filter keys
     * once they have updated the view, returns LayerModule's result.
     */
    @Override
    protected boolean onDataChanged(String dataKey) {
        if (dataKey.equals("config_tiling")) {
            overlapView.setTileMode(getEnum(LayerTileMode.class, dataKey));
            return true;
        } else if (dataKey.equals("config_alpha")) {
            overlapView.setFilterOpacity(getFloat("config_alpha"));
        } else if (dataKey.equals("config_filter")) {
            overlapView.setColorFilter(getEnum(BitmapColorFilter.class, dataKey));
        } else if (dataKey.equals("config_filter_amount")) {
            overlapView.setColorFilterAmount(getFloat(dataKey));
        } else if (dataKey.equals("config_filter_color")) {
            overlapView.setColorFilterColor(getColor(getString(dataKey), -1));
        }
        return super.onDataChanged(dataKey);
    }

    @Override
    protected View onGetView() {
        return overlapView;
    }

    /**
     * The parent handles the request first. Own-canvas drawing is switched on only for feature 2,
     * without a unique environment bitmap, in preview mode and on the root. The attach argument is
     * not read here, and this method never switches own-canvas drawing off.
     */
    @Override
    public void requestFeature(int feature, boolean attach) {
        super.requestFeature(feature, attach);
        if (feature == 2 && !KustomApp.getEnvType().hasUniqueBitmap()) {
            if (getKContext().isPreviewMode() && onRoot()) {
                overlapView.setOwnDrawingCanvas(true);
            }
        }
    }
}
