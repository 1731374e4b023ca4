/*
 * Shows a text item in a TextLayer created by onCreateView and keeps the layer in step with the
 * module's data. onDataChanged consumes every key starting with "text_" but updates the layer only
 * for expression, filter, size and family changes. Other keys go on to PaintModule. The layer must
 * exist before data, scaling or summary calls arrive, since each of them uses it directly.
 */
package org.lansaza.lib.render;

import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.render.view.TextLayer;

import java.util.Locale;
import java.util.Set;

/**
 * A text item: "text_expression" (a formula when toggled) after the "text_filter" filters, drawn in
 * "text_family" at "text_size".
 */
public class TextModule extends PaintModule {
    private TextLayer textView;

    public TextModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected void onCreateView() {
        textView = new TextLayer(getKContext(), onRoot());
    }

    @Override
    protected View onGetView() {
        return textView;
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Any other "text_" key is also reported as handled and never reaches super.
        if (key.startsWith("text_")) {
            if (key.equals("text_expression") || key.equals("text_filter")) {
                // An expression change and a filter change both rebuild the whole text, because
                // the filters apply to the expression's value. The default locale is read again on
                // each change.
                textView.setText(TextFilter.apply(getEnumSet(TextFilter.class, "text_filter"),
                        getString("text_expression"), Locale.getDefault()));
            } else if (key.equals("text_size")) {
                textView.setTextSize(getSize(key));
            } else if (key.equals("text_family")) {
                String family = getString(key);
                // A null or empty family passes null to loadTypeface instead of a file built from
                // an empty path.
                textView.setTypeface(getKContext().getRenderHost().loadTypeface(
                        family == null || family.isEmpty() ? null : new KFile.Builder(family).build()));
            }
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags flags, FeatureFlags featureFlags, Set<String> globals) {
        super.onFillUsedFlags(flags, featureFlags, globals);
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        // Runs after super, so the size is read again once the parent has handled the new scaling.
        textView.setTextSize(getSize("text_size"));
    }

    @Override
    public String getSummary() {
        // Returns the text as shown, after the filters, not the raw expression.
        return textView.getText();
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_text_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_text_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_text;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_text_module;
    }
}
