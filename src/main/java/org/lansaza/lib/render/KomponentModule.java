/*
 * Gives the globals layer an overlap view to draw its children in, plus the title, description and
 * icons shown for it. Its children read and set globals through this komponent's own list.
 */
package org.lansaza.lib.render;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.render.view.OverlapView;
import org.lansaza.lib.utils.SettingsUtils;

/**
 * A komponent: a reusable group of items with its own globals, drawn as an overlap layer. A
 * komponent holding "internal_readonly" data is locked and saved encrypted.
 */
public class KomponentModule extends GlobalsLayerModule {
    private OverlapView komponentView;

    public KomponentModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // The field is only set here, so onGetView returns null until this has run.
        komponentView = new OverlapView(this, onRoot());
    }

    @Override
    protected View onGetView() {
        return komponentView;
    }

    @Override
    public boolean isReadOnly() {
        // Any non-empty string under internal_readonly counts, whatever it holds;
        // LayerModule.isEncrypted returns this same answer.
        return !TextUtils.isEmpty(SettingsUtils.getString(getSettings(), "internal_readonly"));
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_komponent_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_komponent_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_puzzle;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_komponent_module;
    }
}
