/*
 * Lists the flows of the root module. When the edited module is a FlowsLayerModule, createItems
 * makes one ItemPreference per flow, keyed by the flow's id and titled by its name. The rows are
 * rebuilt whenever the module's flows list setting changes.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.prefs.FlowRListPrefKeys;

import org.lansaza.lib.editor.preference.ItemPreference;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.FlowsLayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.flows.RenderFlow;

/**
 * The flows of the root ({@link FlowRListPrefKeys}): one row per flow, by its name.
 */
public class FlowRListPrefFragment extends BaseRListPrefFragment {

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();
        RenderModule module = getModule();
        // Any other module, or none while no preset is loaded, gives an empty list.
        if (module instanceof FlowsLayerModule) {
            for (RenderFlow flow : ((FlowsLayerModule) module).getFlows()) {
                // The row key is the flow id, and null stands where the other lists pass the
                // action run when a row is opened.
                ItemPreference row = new ItemPreference(this, flow.getId(), this, null);
                row.setTitle(flow.getName());
                items.add(new PrefItem(row));
            }
        }
        return items;
    }

    @Override
    protected void onItemValueChanged(@NonNull String key) {
        if (FlowsLayerModule.PREF_FLOWS_LIST.equals(key)) {
            reloadItems(false);
        }
    }

    @Override
    protected boolean isClipboardEnabled() {
        return false;
    }
}
