/*
 * Draws one glyph of an icon font through a text layer. The set and icon name pick the typeface
 * and the character, the size sets the text size, and any other key goes to TextModule.
 */
package org.lansaza.lib.render;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.icons.IconSet;
import org.lansaza.lib.render.view.TextLayer;

/**
 * An icon item: the glyph "icon_icon" of the icon font "icon_set", at "icon_size".
 */
public class FontIconModule extends TextModule {

    public FontIconModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected boolean onDataChanged(String key) {
        TextLayer view = (TextLayer) getView();
        if (key.equals("icon_icon") || key.equals("icon_set")) {
            // The set's font draws the glyph whose code its json gives the icon's name
            String set = getString("icon_set");
            // An empty or missing "icon_set" passes null to loadVectorSet instead of building a
            // file reference.
            IconSet icons = getKContext().getRenderHost().loadVectorSet(
                    set == null || set.isEmpty() ? null : new KFile.Builder(set).build());
            view.setTypeface(icons.getTypeface());
            // Character.toChars turns the code point into one or two chars, so a glyph above
            // U+FFFF, which needs a surrogate pair, is drawn whole.
            view.setText(new String(Character.toChars(icons.getIcon(getString("icon_icon")).getCode())));
            return true;
        } else if (key.equals("icon_size")) {
            view.setTextSize(getSize(key));
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_font_icon_title);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_emoticon;
    }
}
