package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.editor.preference.PreferenceItemView;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.spec.SpecRegistry;
import org.lansaza.lib.render.spec.model.SpecItem;
import org.lansaza.lib.utils.SettingsUtils;

/**
 * One entry of a module's JSON list (an animation, a touch event), opened from its row: a row for
 * each field of the entry ({@link SpecRegistry#getEntryItems}), edited as the module sections edit
 * theirs. A change is written back into the module's list.
 */
public class JsonEntryPrefFragment extends BaseRListPrefFragment {

    public static final String ARG_ARRAY_KEY = "org.lansaza.extra.ARRAY_KEY";
    public static final String ARG_INDEX = "org.lansaza.extra.INDEX";

    @NonNull
    private String getArrayKey() {
        return requireArguments().getString(ARG_ARRAY_KEY, "");
    }

    @Nullable
    private JsonArray getArray() {
        RenderModule module = getModule();
        return module != null ? module.getJsonArray(getArrayKey()) : null;
    }

    /**
     * @return the edited entry of the list, null when the list no longer holds it
     */
    @Nullable
    private JsonObject getEntry(@Nullable JsonArray array) {
        int index = requireArguments().getInt(ARG_INDEX);
        return array != null && index < array.size() && array.get(index).isJsonObject()
                ? array.get(index).getAsJsonObject() : null;
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();
        RenderModule module = getModule();
        if (module != null && getEntry(getArray()) != null) {
            for (SpecItem item : SpecRegistry.INSTANCE.getEntryItems(getArrayKey())) {
                PreferenceItemView<?> row = SpecPrefFragment.createRow(this, module, item);
                if (row != null) {
                    items.add(new PrefItem(row));
                }
            }
        }
        return items;
    }

    @Nullable
    @Override
    public String getSettingValue(@NonNull String key) {
        String value = SettingsUtils.getString(getEntry(getArray()), key);
        if (value == null && getModule() != null) {
            // A field the entry lacks shows the default that the module uses
            for (SpecItem item : SpecRegistry.INSTANCE.getEntryItems(getArrayKey())) {
                Object def = item.getKey().equals(key) ? item.getDefaultValue(getModule()) : null;
                if (def != null) {
                    return def.toString();
                }
            }
        }
        return value;
    }

    @Nullable
    @Override
    public <E extends Enum<E>> E getSettingEnum(@NonNull Class<E> enumClass, @NonNull String key) {
        JsonObject entry = getEntry(getArray());
        return entry != null ? SettingsUtils.getEnum(enumClass, entry, key) : null;
    }

    @Override
    public void setSettingValue(@NonNull String key, @NonNull Object value) {
        JsonArray array = getArray();
        if (getEntry(array) == null) {
            return;
        }
        // The list is stored anew, so the module reads its entries again
        array = array.deepCopy();
        SettingsUtils.put(getEntry(array), key, value);
        getModule().setValue(getArrayKey(), array);
    }

    @Override
    protected boolean isClipboardEnabled() {
        return false;
    }
}
