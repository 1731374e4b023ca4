/*
 * Lets the user pick the preview ratio from a single-choice dialog, reusing the toggle button's
 * icon, text and listener handling. The chosen value is kept in AppSettings, not in the inherited
 * checked flag, so isChecked and getText read it back on every call. A pick is saved first, then
 * reported to optionsCallbacks, then passed through notifyChanged so the icon and the toggle
 * listener see the new value.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.AppSettings;
import org.lansaza.lib.options.PreviewRatio;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Option for selecting preview ratio
 */
public class PreviewRatioOption extends PreviewToggleOption {
    private OptionsCallbacks optionsCallbacks;

    public PreviewRatioOption(Context context) {
        super(context);
    }

    public PreviewRatioOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRatioOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Saves the key at the tapped position, so the keys must line up index for index with the
     * labels shown in the dialog; returning true accepts the single-choice selection.
     */
    private boolean onItemSelected(String[] keys, MaterialDialog dialog, View itemView, int position,
                                   CharSequence text) {
        AppSettings.getInstance(getContext())
                .setPreviewRatioName(keys[position]);
        if (optionsCallbacks != null) {
            optionsCallbacks.onOptionChanged();
        }
        notifyChanged();
        return true;
    }

    private PreviewRatio getCurrentValue() {
        return AppSettings.getInstance(getContext())
                .getPreviewRatio();
    }

    @Override
    public String getText() {
        return super.getText() + " " + getCurrentValue().label(getContext());
    }

    /**
     * Lit whenever any ratio other than DEFAULT is stored; the base constructor already calls this
     * to choose the initial icon.
     */
    @Override
    public boolean isChecked() {
        return getCurrentValue() != PreviewRatio.DEFAULT;
    }

    protected void setOptionsCallbacks(OptionsCallbacks callbacks) {
        this.optionsCallbacks = callbacks;
    }

    @Override
    protected void toggle() {
        String[] entryValues = EnumUtils.getEnumKeys(PreviewRatio.class.getName());
        String[] entries = EnumUtils.getEnumLabels(getContext(), PreviewRatio.class.getName());
        // The preselected row is the current ratio's ordinal, which matches the right label only
        // while the lists follow enum declaration order.
        new MaterialDialog.Builder(getContext())
                .items(entries)
                .itemsCallbackSingleChoice(getCurrentValue().ordinal(), (dialog, itemView, position, text) ->
                        onItemSelected(entryValues, dialog, itemView, position, text))
                .show();
    }
}
