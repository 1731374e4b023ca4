/*
 * Turns a click into text for the formula editor, with the action chosen by the button's view tag:
 * a BBCode tag passes its open and close tags on, while "globals", "color" and "faves" open a
 * dialog whose pick goes to the callback. Clicks do nothing until a callback is set. setUseBBCode
 * and setInsideFormula recompute the enabled state from the tag. The tag must therefore be set
 * before either of them is called, or a BBCode button keeps its old state.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.IconUtils;

/**
 * One button of the {@link EditorToolbar}. Its tag says what it does: a {@link BBCodeParser.BBCodeTag}
 * wraps the selection in the tag, "globals" inserts a global of the module's preset, "color" a
 * color and "faves" one of the formulas saved as favourites.
 */
public class ToolbarButton extends AppCompatImageButton implements View.OnClickListener {

    private static final String TAG = AppLog.getTag(ToolbarButton.class);

    private ButtonListener callback;
    /**
     * Both flags feed updateState and the color dialog. With these defaults a BBCode button counts
     * as usable.
     */
    private boolean useBBCode = true;
    private boolean insideFormula = false;

    public ToolbarButton(Context context) {
        super(context);
        setBackground(null);
        setOnClickListener(this);
    }

    public void setCallback(ButtonListener callback) {
        this.callback = callback;
    }

    public void setIcon(IIcon icon) {
        // A null icon leaves the current drawable in place.
        if (icon != null) {
            setImageDrawable(IconUtils.INSTANCE.createIcon(icon, getContext()));
        }
    }

    public void setUseBBCode(boolean useBBCode) {
        this.useBBCode = useBBCode;
        updateState();
    }

    public void setInsideFormula(boolean insideFormula) {
        this.insideFormula = insideFormula;
        updateState();
    }

    /**
     * BBCode tags mean nothing inside a formula, so their buttons are off there.
     */
    private void updateState() {
        // A button with any other tag is always enabled. A BBCode button with useBBCode true and
        // insideFormula true gives false, so it is disabled and drawn at 0.4 alpha.
        boolean enabled = !(getTag() instanceof BBCodeParser.BBCodeTag) || (useBBCode && !insideFormula);
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        // The dialogs below call the callback without checking it, which holds because they only
        // open past this check.
        if (callback == null) {
            return;
        }
        // Tags are matched with equals, so an unknown tag or a null tag does nothing.
        Object tag = getTag();
        if (tag instanceof BBCodeParser.BBCodeTag) {
            BBCodeParser.BBCodeTag bbcodeTag = (BBCodeParser.BBCodeTag) tag;
            callback.onTextInserted(bbcodeTag.getOpenTag(), bbcodeTag.getCloseTag());
        } else if ("globals".equals(tag)) {
            showGlobals();
        } else if ("color".equals(tag)) {
            showColorInput();
        } else if ("faves".equals(tag)) {
            showFaves();
        }
    }

    private void showGlobals() {
        // The module is only found when the direct parent is an EditorToolbar. Otherwise there are
        // no globals and the dialog shows an empty list.
        RenderModule module = getParent() instanceof EditorToolbar
                ? ((EditorToolbar) getParent()).getRenderModule() : null;
        GlobalsContext globals = module != null ? module.getKContext().getGlobals() : null;
        final List<String> keys = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        // Keys and labels grow together, so the dialog's index `which` picks the matching key; key
        // "bg" gives "$gv(bg)$".
        if (globals instanceof GlobalsLayerModule) {
            for (String key : ((GlobalsLayerModule) globals).getGlobalKeys()) {
                keys.add(key);
                labels.add(globals.getName(key));
            }
        }
        new MaterialDialog.Builder(getContext())
                .items(labels)
                .itemsCallback((dialog, itemView, which, text) ->
                        callback.onFormulaSelected("$gv(" + keys.get(which) + ")$"))
                .show();
    }

    private void showColorInput() {
        new MaterialDialog.Builder(getContext())
                .input("#FFFFFFFF", null, false, (dialog, input) -> {
                    // The text is passed on as typed, apart from trimming.
                    String color = input.toString().trim();
                    // Outside a formula with BBCode on, the color wraps the selection as a tag
                    if (useBBCode && !insideFormula) {
                        callback.onTextInserted("[c=" + color + "]", "[/c]");
                    } else if (insideFormula) {
                        callback.onFormulaSelected(color);
                    } else {
                        callback.onTextInserted(color, "");
                    }
                })
                .show();
    }

    /**
     * Favourites are kept as a JSON array of {"description", "formula"} in the editor folder.
     */
    private void showFaves() {
        final List<String> formulas = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        // getDir creates the folder if needed. A missing file just gives an empty list.
        File file = new File(getContext().getDir("editor", Context.MODE_PRIVATE), "fave_formulas.json");
        if (file.exists()) {
            try {
                JsonArray faves = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonArray();
                for (JsonElement element : faves) {
                    JsonObject fave = element.getAsJsonObject();
                    // Entries without "formula" are skipped. One without "description" is labelled
                    // by its formula.
                    if (fave.has("formula")) {
                        formulas.add(fave.get("formula").getAsString());
                        labels.add(fave.has("description") ? fave.get("description").getAsString()
                                : fave.get("formula").getAsString());
                    }
                }
            } catch (Exception e) {
                // Bad JSON, a non-array root or a non-object entry ends the read here, but the
                // entries added before the failure are still offered.
                AppLog.warnWithException(TAG, "Unable to read fave formulas", e);
            }
        }
        new MaterialDialog.Builder(getContext())
                .items(labels)
                .itemsCallback((dialog, itemView, which, text) -> callback.onFormulaSelected(formulas.get(which)))
                .show();
    }

    /**
     * onTextInserted gets text to put before and after the selection; onFormulaSelected gets text
     * meant for a formula.
     */
    public interface ButtonListener {
        void onFormulaSelected(@NonNull String formula);

        void onTextInserted(@NonNull String open, @NonNull String close);
    }
}
