/*
 * Lays child modules out in a StackLayout whose stacking mode and margin come from the
 * config_stacking and config_margin settings, passing all other keys to LayerModule. Unlike the
 * root layer, it reports itself as non-flowing.
 */
package org.lansaza.lib.render;

import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.options.LayerStacking;
import org.lansaza.lib.render.view.StackLayout;

import resources.AppResources;

/**
 * Module definition for stack layers
 */
public class StackLayerModule extends LayerModule {

    private static final String LOG_TAG = AppLog.getTag(StackLayerModule.class);
    private StackLayout stackView;

    public StackLayerModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    public boolean isFlowing() {
        return false;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(AppResources.OptionStrings.module_stack_layer_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(AppResources.OptionStrings.module_stack_layer_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_server;
    }

    @Override
    public int getIconRes() {
        return AppResources.DrawableRes.ic_stack_folder;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        stackView = new StackLayout(this);
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (key.equals("config_stacking")) {
            LayerStacking mode = getEnum(LayerStacking.class, key);
            stackView.setStacking(mode);
            return true;
        }
        if (key.equals("config_margin")) {
            // The size is truncated to an int, so 12.8 becomes 12.
            stackView.setMargin((int) getSize(key));
            return true;
        }

        return super.onDataChanged(key);
    }

    @Override
    protected View onGetView() {
        return stackView;
    }

    @Override
    public void requestFeature(int flag, boolean enable) {
        super.requestFeature(flag, enable);
        // Mirrors RootLayerModule.requestFeature with the opposite environment check. On the root,
        // without a unique bitmap and in preview mode, the stack draws into its own canvas; it is
        // only switched on here, and the enable value is not consulted.
        if (flag == 2) {
            if (!KustomApp.getEnvType().hasUniqueBitmap() && getKContext().isPreviewMode() && onRoot()) {
                stackView.setOwnDrawingCanvas(true);
            }
        }
    }

}
