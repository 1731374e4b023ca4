package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;

/**
 * A row of an editor list standing for one entry (an item of a layer, a global, a flow, an
 * animation, a touch event): its title and summary, a click that opens it and a check box that
 * selects it in the list.
 */
@SuppressLint("ViewConstructor")
public final class ItemPreference extends PreferenceItemView<ItemPreference> {

    private final TextView valueView;
    private final CheckBox checkBox;
    @Nullable
    private final Runnable onOpen;
    private CharSequence summary = "";
    private boolean syncing = false;

    public ItemPreference(@NonNull BasePrefFragment fragment, @NonNull String key,
                          @NonNull PreferenceItemListener listener, @Nullable Runnable onOpen) {
        super(fragment, key);
        this.onOpen = onOpen;
        valueView = findViewById(R.id.value);
        checkBox = new CheckBox(getContext());
        checkBox.setId(R.id.item_check);
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (!syncing) {
                listener.onItemChecked(this, checked);
            }
        });
        addView(checkBox);
    }

    public ItemPreference setSummary(@NonNull CharSequence summary) {
        this.summary = summary;
        invalidate();
        return this;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    protected CharSequence getDisplayValue() {
        return summary;
    }

    /**
     * The list marks selected rows activated; the check box follows without telling the list.
     */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (checkBox != null && checkBox.isChecked() != activated) {
            syncing = true;
            checkBox.setChecked(activated);
            syncing = false;
        }
    }

    @Override
    protected void onPreferenceClick(int id) {
        if (onOpen != null) {
            onOpen.run();
        }
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }
}
