package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;

/**
 * Preference for a plain value: a number or a colour typed in a dialog, or a toggle switched by a
 * click.
 */
@SuppressLint("ViewConstructor")
public final class ValuePreference extends PreferenceItemView<ValuePreference> {

    public enum Kind {
        NUMBER,
        COLOR,
        TOGGLE,
    }

    private final Kind kind;
    private final TextView valueView;

    public ValuePreference(@NonNull BasePrefFragment fragment, @NonNull String key, @NonNull Kind kind) {
        super(fragment, key);
        this.kind = kind;
        valueView = findViewById(R.id.value);
        invalidate();
    }

    @Override
    public boolean isEditable() {
        return kind != Kind.TOGGLE;
    }

    /**
     * A whole number is stored as an integer, any other as a decimal; text that is no number is
     * not stored.
     */
    private void storeNumber(@NonNull String text) {
        try {
            double number = Double.parseDouble(text.trim());
            if (number % 1 == 0 && Math.abs(number) < Integer.MAX_VALUE) {
                setValue((int) number);
            } else {
                setValue(number);
            }
        } catch (NumberFormatException ignored) {
            // Not a number: the value stays
        }
    }

    @Override
    protected void onPreferenceClick(int id) {
        if (kind == Kind.TOGGLE) {
            setValue(!Boolean.parseBoolean(getStringValue()));
            return;
        }
        EditText input = new EditText(getContext());
        input.setInputType(kind == Kind.NUMBER
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setText(getStringValue());
        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .customView(input, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    String text = input.getText().toString();
                    if (kind == Kind.NUMBER) {
                        storeNumber(text);
                    } else {
                        setValue(text.trim());
                    }
                })
                .show();
    }

    @Override
    public void invalidate() {
        // The constructor of the base class runs before the value view is found.
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }
}
