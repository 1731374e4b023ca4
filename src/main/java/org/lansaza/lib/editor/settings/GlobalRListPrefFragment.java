/*
 * Shows one row per global of a GlobalsLayerModule, summed up by its switch mode, and edits that
 * mode in a dialog. Each global's definition is a JSON object under the layer's globals list
 * setting, keyed by the global's key. getDefinition and getMode read it, editMode fills a
 * GlobalVarSwitchModeView from it, and storeMode writes the choice back as a new copy of the whole
 * list. Storing that list changes the setting that onItemValueChanged watches, so the rows are
 * rebuilt and their summaries show the new mode.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.prefs.GlobalRListPrefKeys;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.GlobalVarSwitchModeView;
import org.lansaza.lib.editor.preference.ItemPreference;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.options.GlobalSwitchMode;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.SettingsUtils;

/**
 * The globals of a layer ({@link GlobalRListPrefKeys}): one row per global; opening a row edits
 * the global's switch mode (manual, timer or formula) with {@link GlobalVarSwitchModeView}.
 */
public class GlobalRListPrefFragment extends BaseRListPrefFragment {

    /** Where a global's definition keeps its switch mode, timer and formula. */
    public static final String KEY_MODE = "mode";
    public static final String KEY_TIMER = "timer";
    public static final String KEY_FORMULA = "formula";

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();
        RenderModule module = getModule();
        if (module instanceof GlobalsLayerModule) {
            GlobalsLayerModule layer = (GlobalsLayerModule) module;
            for (String key : layer.getGlobalKeys()) {
                GlobalVar var = layer.getGlobalVar(key);
                // A key the layer lists but cannot resolve to a global gets no row.
                if (var == null) {
                    continue;
                }
                // The lambda captures this row's global, so opening the row edits that global's
                // mode.
                ItemPreference row = new ItemPreference(this, var.getKey(), this,
                        () -> editMode(var.getKey()));
                row.setTitle(var.getTitle());
                row.setSummary(getMode(getDefinition(var.getKey())).label(requireContext()));
                items.add(new PrefItem(row));
            }
        }
        return items;
    }

    @NonNull
    private JsonObject getDefinition(@NonNull String key) {
        RenderModule module = getModule();
        // A missing module, list or entry, or an entry that is not an object, gives an empty
        // object, so callers fall back to their defaults: mode MANUAL, timer 0 and formula "".
        JsonObject list = module != null ? module.getJsonObject(GlobalRListPrefKeys.globalsList) : null;
        JsonElement def = list != null ? list.get(key) : null;
        return def != null && def.isJsonObject() ? def.getAsJsonObject() : new JsonObject();
    }

    @NonNull
    private static GlobalSwitchMode getMode(@NonNull JsonObject def) {
        // An absent mode, or a name that matches no GlobalSwitchMode constant, falls back to
        // MANUAL instead of throwing.
        String mode = SettingsUtils.getString(def, KEY_MODE);
        try {
            return mode != null ? GlobalSwitchMode.valueOf(mode) : GlobalSwitchMode.MANUAL;
        } catch (IllegalArgumentException e) {
            return GlobalSwitchMode.MANUAL;
        }
    }

    private void editMode(@NonNull String key) {
        JsonObject def = getDefinition(key);
        GlobalVarSwitchModeView view = new GlobalVarSwitchModeView(requireContext());
        String formula = SettingsUtils.getString(def, KEY_FORMULA);
        view.setModeAndValues(getMode(def), SettingsUtils.getInt(def, KEY_TIMER, 0),
                formula != null ? formula : "");
        new MaterialDialog.Builder(requireContext())
                .title(R.string.editor_global_mode)
                .customView(view, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> storeMode(key, view))
                .show();
    }

    private void storeMode(@NonNull String key, @NonNull GlobalVarSwitchModeView view) {
        RenderModule module = getModule();
        JsonObject list = module != null ? module.getJsonObject(GlobalRListPrefKeys.globalsList) : null;
        // Nothing is stored if the global left the list while the dialog was open, or if its entry
        // is not an object.
        if (list == null || !list.has(key) || !list.get(key).isJsonObject()) {
            return;
        }
        // The copy is edited instead of the module's own object, which stays unchanged until
        // setValue stores the new list.
        list = list.deepCopy();
        JsonObject def = list.getAsJsonObject(key);
        GlobalSwitchMode mode = view.getMode();
        def.addProperty(KEY_MODE, mode.name());
        // The old timer and formula are dropped first, so the definition keeps at most the one
        // field its new mode uses: the timer if the mode has one, else the formula if it supports
        // expressions, else neither.
        def.remove(KEY_TIMER);
        def.remove(KEY_FORMULA);
        if (mode.hasTimer()) {
            def.addProperty(KEY_TIMER, view.getTimer());
        } else if (mode.expressionSupported()) {
            def.addProperty(KEY_FORMULA, view.getFormula());
        }
        // module cannot be null here, because list was read from it.
        module.setValue(GlobalRListPrefKeys.globalsList, list);
    }

    @Override
    protected void onItemValueChanged(@NonNull String key) {
        if (GlobalRListPrefKeys.globalsList.equals(key)) {
            reloadItems(false);
        }
    }

    @Override
    protected boolean isClipboardEnabled() {
        return false;
    }
}
