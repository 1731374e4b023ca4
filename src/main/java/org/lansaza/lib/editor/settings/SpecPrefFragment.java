package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.editor.preference.ListPreference;
import org.lansaza.lib.editor.preference.PreferenceItemView;
import org.lansaza.lib.editor.preference.TextPreference;
import org.lansaza.lib.editor.preference.ValuePreference;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.spec.model.SpecGroup;
import org.lansaza.lib.render.spec.model.SpecItem;
import org.lansaza.lib.utils.StringUtils;

/**
 * Base of the sections that edit a module's settings: one row for each key of the module's spec
 * groups shown by this section (the groups naming its fragment): a list choice for a choice, the
 * formula editor for a text, and plain number, colour and toggle rows.
 */
public abstract class SpecPrefFragment extends BaseRListPrefFragment {

    private final String fragmentName;

    /**
     * @param fragmentName the section's name, the {@code fragmentName} of its PrefKeys class
     */
    protected SpecPrefFragment(@NonNull String fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();
        RenderModule module = getModule();
        if (module == null) {
            return items;
        }
        for (SpecGroup group : module.getSpec().getSections()) {
            if (!fragmentName.equals(group.getSettingsClassName())) {
                continue;
            }
            for (SpecItem item : group.getItems(module)) {
                PreferenceItemView<?> row = createRow(this, module, item);
                if (row != null) {
                    items.add(new PrefItem(row));
                }
            }
        }
        return items;
    }

    /**
     * @return the row of a section editing the setting, titled by its key; null for settings kept
     * as JSON, which have none
     */
    @Nullable
    static PreferenceItemView<?> createRow(@NonNull BasePrefFragment fragment, @NonNull RenderModule module,
                                           @NonNull SpecItem item) {
        String key = item.getKey();
        Object def = item.getDefaultValue(module);
        PreferenceItemView<?> row = null;
        if (item.getEnumClass() != null) {
            // A JSON array default holds a set of the choices
            row = new ListPreference(fragment, key).setEnumClass(item.getEnumClass())
                    .setMultiSelect(def instanceof JsonArray);
        } else if (def instanceof Boolean) {
            row = new ValuePreference(fragment, key, ValuePreference.Kind.TOGGLE);
        } else if (def instanceof Number) {
            row = new ValuePreference(fragment, key, ValuePreference.Kind.NUMBER);
        } else if (def instanceof String) {
            row = key.endsWith("color")
                    ? new ValuePreference(fragment, key, ValuePreference.Kind.COLOR)
                    : new TextPreference(fragment, key);
        }
        return row != null ? row.setTitle(StringUtils.toLabel(key)) : null;
    }
}
