package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.options.GlobalSwitchMode;
import org.lansaza.lib.utils.MathUtils;

/**
 * Editor for a global's switch mode. Spinner positions are used directly as GlobalSwitchMode
 * ordinals, both here and in getMode(), so the entries in global_add_auto_modes must keep the
 * enum's order.
 */
public class GlobalVarSwitchModeView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    public GlobalVarSwitchModeView(Context context) {
        this(context, null, 0);
    }

    public GlobalVarSwitchModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalVarSwitchModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.kw_dialog_global_switch_mode, this);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    AppResources.StyleableRes.GlobalVarSwitchModeView,
                    0, 0);

            try {
                String text = a.getString(AppResources.StyleableRes.GlobalVarSwitchModeView_text);
                if (!TextUtils.isEmpty(text)) {
                    TextView textView = (TextView) findViewById(AppResources.IdRes.auto_title);
                    textView.setText(text);
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if reading the attribute
                // throws.
                a.recycle();
            }
        }

        Spinner spinner = (Spinner) findViewById(AppResources.IdRes.auto_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                AppResources.StringRes.global_add_auto_modes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    public void setModeAndValues(GlobalSwitchMode mode, int timer, String formula) {
        ((EditText) findViewById(AppResources.IdRes.auto_timer_value)).setText(Integer.toString(timer));
        ((EditText) findViewById(AppResources.IdRes.auto_formula_value)).setText(formula);
        ((Spinner) findViewById(AppResources.IdRes.auto_spinner)).setSelection(mode.ordinal());
        // Applies field visibility now instead of relying on the spinner callback. Parent and view
        // are null here, so onItemSelected must not use them.
        onItemSelected(null, null, mode.ordinal(), 0);
    }

    public String getFormula() {
        return ((EditText) findViewById(AppResources.IdRes.auto_formula_value)).getEditableText().toString().trim();
    }

    public GlobalSwitchMode getMode() {
        int pos = ((Spinner) findViewById(AppResources.IdRes.auto_spinner)).getSelectedItemPosition();
        // Needs a selected item. With none, the position is -1 and the array lookup fails.
        return GlobalSwitchMode.values()[pos];
    }

    public int getTimer() {
        return MathUtils.parseIntOr(((EditText) findViewById(AppResources.IdRes.auto_timer_value)).getEditableText().toString().trim(), 0);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the input that belongs to the selected mode is shown. Every other mode hides both
        // inputs.
        findViewById(AppResources.IdRes.auto_timer).setVisibility(position == GlobalSwitchMode.MANUAL_TIMER.ordinal() ? View.VISIBLE : View.GONE);
        findViewById(AppResources.IdRes.auto_formula).setVisibility(position == GlobalSwitchMode.MANUAL_FORMULA.ordinal() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        findViewById(AppResources.IdRes.auto_timer).setVisibility(GONE);
    }
}
