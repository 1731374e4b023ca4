/*
 * Lists the child modules of a LayerModule, one row per child keyed by its id and showing its
 * title and summary, and lets checked rows be deleted. Opening a row asks the editor activity to
 * show that child's sections. The rows are rebuilt when the layer's items setting changes.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.prefs.ModuleRListPrefKeys;

import org.lansaza.lib.editor.preference.ItemPreference;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;

/**
 * The items of a layer ({@link ModuleRListPrefKeys}): one row per item; opening a row shows the
 * item's sections in the editor, checking rows selects them for the list's actions.
 */
public class ModuleRListPrefFragment extends BaseRListPrefFragment {

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();
        RenderModule module = getModule();
        if (module instanceof LayerModule) {
            for (RenderModule child : ((LayerModule) module).getModules()) {
                // The id is captured in a local, so each lambda opens the module its own row was
                // built for.
                String id = child.getId();
                ItemPreference row = new ItemPreference(this, id, this,
                        () -> getEditorActivity().showModule(id));
                row.setTitle(child.getTitle());
                row.setSummary(child.getSummary());
                items.add(new PrefItem(row));
            }
        }
        return items;
    }

    @Override
    protected void onItemValueChanged(@NonNull String key) {
        if (ModuleRListPrefKeys.viewgroupItems.equals(key)) {
            reloadItems(false);
        }
    }

    @Override
    protected boolean isDeleteEnabled() {
        return true;
    }

    /**
     * The keys are row keys, which are the children's ids, so findModule maps each one back to a
     * module. A key with no module is skipped, and the layer itself is never removed even if
     * findModule returns it.
     */
    @Override
    protected void onDeleteItems(String[] keys) {
        RenderModule module = getModule();
        if (module instanceof LayerModule) {
            LayerModule layer = (LayerModule) module;
            for (String key : keys) {
                RenderModule child = layer.findModule(key);
                if (child != null && child != layer) {
                    layer.removeModule(child);
                }
            }
        }
    }
}
