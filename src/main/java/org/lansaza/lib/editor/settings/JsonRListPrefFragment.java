package org.lansaza.lib.editor.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.editor.preference.ItemPreference;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.SettingsUtils;
import org.lansaza.lib.utils.StringUtils;

/**
 * Base of the lists kept as a JSON array of a module (animations, touch events): one row per
 * entry, titled by one of its values and summed up by another; opening a row edits the entry's
 * fields ({@link JsonEntryPrefFragment}).
 */
public abstract class JsonRListPrefFragment extends BaseRListPrefFragment {

    private final String arrayKey;
    private final String titleKey;
    private final String summaryKey;

    protected JsonRListPrefFragment(@NonNull String arrayKey, @NonNull String titleKey, @NonNull String summaryKey) {
        this.arrayKey = arrayKey;
        this.titleKey = titleKey;
        this.summaryKey = summaryKey;
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();
        RenderModule module = getModule();
        JsonArray array = module != null ? module.getJsonArray(arrayKey) : null;
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JsonElement entry = array.get(i);
                JsonObject obj = entry.isJsonObject() ? entry.getAsJsonObject() : new JsonObject();
                int index = i;
                ItemPreference row = new ItemPreference(this, arrayKey + "_" + i, this, () -> openEntry(index));
                row.setTitle(StringUtils.toLabel(SettingsUtils.getString(obj, titleKey)));
                row.setSummary(StringUtils.toLabel(SettingsUtils.getString(obj, summaryKey)));
                items.add(new PrefItem(row));
            }
        }
        return items;
    }

    /**
     * Shows the fields of an entry in place of the list; Back returns to the list.
     */
    private void openEntry(int index) {
        Bundle args = new Bundle(requireArguments());
        args.putString(JsonEntryPrefFragment.ARG_ARRAY_KEY, arrayKey);
        args.putInt(JsonEntryPrefFragment.ARG_INDEX, index);
        JsonEntryPrefFragment entry = new JsonEntryPrefFragment();
        entry.setArguments(args);
        getParentFragmentManager().beginTransaction().replace(getId(), entry).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onItemValueChanged(@NonNull String key) {
        if (arrayKey.equals(key)) {
            reloadItems(false);
        }
    }

    @Override
    protected boolean isClipboardEnabled() {
        return false;
    }

    /**
     * A row stands for an entry, not for a value: there is nothing to lock.
     */
    @Override
    protected boolean isLockEnabled() {
        return false;
    }
}
