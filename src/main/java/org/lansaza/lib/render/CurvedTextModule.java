/*
 * Reuses text module rendering but bends the text layer along a circle whose diameter is the
 * "text_width" size.
 */
package org.lansaza.lib.render;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.render.view.TextLayer;

/**
 * A text item drawn along a circle of diameter "text_width".
 */
public class CurvedTextModule extends TextModule {

    public CurvedTextModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Only text_width switches curving on; any other key, including the text itself, falls
        // through to TextModule.
        if (key.equals("text_width")) {
            ((TextLayer) getView()).setCurved(true, getSize(key));
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_curved_text_title);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_text;
    }
}
