/*
 * Image button that flips a checked flag on click and swaps between an on and an off icon, with
 * matching on and off text and a key read from XML attributes. Every change goes through
 * notifyChanged, which refreshes the icon and informs the ToggleChangedListener. Subclasses may
 * override isChecked and toggle to take their state from elsewhere, as PreviewRatioOption does,
 * and the icon and text then follow that override.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;

public class PreviewToggleOption extends AppCompatImageView {

    private ToggleChangedListener listener;
    private String textOn;
    private String textOff;
    private String key;
    private IconicsDrawable iconOn;
    private IconicsDrawable iconOff;
    private boolean checked = false;

    public PreviewToggleOption(Context context) {
        this(context, null, 0);
    }

    public PreviewToggleOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewToggleOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setClickable(true);

        final TypedArray a = context.getTheme()
                .obtainStyledAttributes(
                        attrs, AppResources.StyleableRes.PreviewToggleOption, 0, 0);
        // Recycling in finally releases the attribute array even if icon creation throws; the on
        // icon gets the primary and the off icon the secondary inverted text color.
        try {
            textOn = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionTextOn);
            textOff = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionTextOff);
            key = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionKey);
            String ionOnIconName = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionIconOn);
            iconOn = IconUtils.INSTANCE.createIconByName(ionOnIconName,
                    getContext(), android.R.attr.textColorPrimaryInverse);
            iconOn.color(IconUtils.getThemeColor(getContext(), AppResources.ColorRes.kustom_light_primary_text_inverted));
            String ionOffIconName = a.getString(AppResources.StyleableRes.PreviewToggleOption_optionIconOff);
            iconOff = IconUtils.INSTANCE.createIconByName(ionOffIconName,
                    getContext(), android.R.attr.textColorSecondaryInverse);
            iconOff.color(IconUtils.getThemeColor(getContext(), AppResources.ColorRes.kustom_light_secondary_text_inverted));
        } finally {
            a.recycle();
        }
        // Calls the possibly overridden isChecked before any subclass constructor body has run, so
        // an override must not depend on subclass fields.
        updateIcon();
    }


    /**
     * A checked view without an on icon falls back to the off icon; with neither icon the current
     * drawable is left unchanged.
     */
    private void updateIcon() {
        if (isChecked() && iconOn != null) {
            setImageDrawable(iconOn);
        } else if (iconOff != null) {
            setImageDrawable(iconOff);
        }
    }

    protected void notifyChanged() {
        updateIcon();
        if (listener != null) {
            listener.onToggleChanged(this, isChecked());
        }
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return isChecked() ? textOn : textOff;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // In the base class the flag is flipped before the default click handling, so a click
        // listener already sees the new state.
        toggle();
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the listener fires only on a real change.
        if (this.checked != checked) {
            this.checked = checked;
            notifyChanged();
        }
    }

    public void setOnToggleChangedListener(ToggleChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Base behaviour inverts the flag; subclasses replace this to open a chooser instead.
     */
    protected void toggle() {
        setChecked(!checked);
    }

    public interface ToggleChangedListener {
        void onToggleChanged(PreviewToggleOption toggle, boolean isChecked);
    }
}
