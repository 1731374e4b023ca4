package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.expression.EditorView;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.render.RenderModule;

/**
 * Preference for a text or formula value, edited in the formula editor: the typed text is
 * evaluated on the row's module as it changes, the result shown below it and a failing formula's
 * error shown by the editor.
 */
@SuppressLint("ViewConstructor")
public final class TextPreference extends PreferenceItemView<TextPreference> {

    private final TextView valueView;
    private String formula = "";

    public TextPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        valueView = findViewById(R.id.value);
        invalidate();
    }

    /**
     * @return the error of the first formula of the text that fails, null when all evaluate
     */
    @Nullable
    private static String findError(@NonNull ExpressionParser parser, @NonNull String text) {
        String[] parts = text.split("\\$", -1);
        // Formulas sit between pairs of '$': the odd parts
        for (int i = 1; i < parts.length; i += 2) {
            if (parts[i].trim().isEmpty()) {
                continue;
            }
            try {
                parser.evaluateFormula(parts[i]);
            } catch (Exception e) {
                Throwable t = e;
                while (t.getCause() != null && t.getCause() != t) {
                    t = t.getCause();
                }
                return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
            }
        }
        return null;
    }

    private void evaluate(@NonNull EditorView editor, @NonNull TextView result, @NonNull String text) {
        formula = text;
        RenderModule module = getModule();
        if (module == null) {
            return;
        }
        ExpressionParser parser = new ExpressionParser(module.getKContext());
        result.setText(parser.setExpression(text).evaluate());
        editor.setException(findError(parser, text));
    }

    /**
     * @return true when the setting holds a formula (its formula toggle is on): the text goes to
     * the module's formulas instead of the value
     */
    private boolean isFormula() {
        RenderModule module = getModule();
        return module != null && module.isToggleEnabled(getKey(), RenderModule.TOGGLE_FORMULA);
    }

    private void store(@NonNull String text) {
        RenderModule module = getModule();
        if (module != null && isFormula()) {
            module.setFormula(getKey(), text);
            invalidate();
        } else {
            setValue(text);
        }
    }

    @Override
    protected void onPreferenceClick(int id) {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.kw_dialog_formula_editor, null);
        EditorView editor = content.findViewById(R.id.formula_editor);
        TextView result = content.findViewById(R.id.formula_result);
        editor.setRenderModule(getModule());
        editor.setCallbacks(text -> evaluate(editor, result, text));
        RenderModule module = getModule();
        editor.insertFormula(isFormula() ? module.getFormula(getKey()) : getStringValue(), true);
        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .customView(content, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> store(formula))
                .show();
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }
}
