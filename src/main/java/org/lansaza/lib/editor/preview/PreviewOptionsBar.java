/*
 * A LinearLayout that hosts the preview option views, hides the ones this device or build cannot
 * use as they are added, and forwards toggle changes. It watches its own hierarchy so each child
 * is configured once at insertion. The setters look up children by fixed ids and skip any that are
 * absent. setOptionsCallbacks hands the same callbacks to the screen, background and ratio
 * options.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.DeviceCapabilities;
import org.lansaza.lib.R;
import org.lansaza.lib.options.PreviewBg;

/**
 * Options bar for the preview
 */
public class PreviewOptionsBar extends LinearLayout implements ViewGroup.OnHierarchyChangeListener,
        PreviewToggleOption.ToggleChangedListener {

    /**
     * Children only receive this in setOptionsCallbacks, so it should be called after the option
     * views are in place.
     */
    private OptionsCallbacks optionsCallbacks;

    public PreviewOptionsBar(Context context) {
        this(context, null);
    }

    public PreviewOptionsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewOptionsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered in the constructor so children added during inflation pass through
        // onChildViewAdded.
        setOnHierarchyChangeListener(this);
    }

    @Override
    public void onToggleChanged(PreviewToggleOption view, boolean checked) {
        if ( optionsCallbacks != null ) {
            // Toggle changes made before callbacks are set are dropped.
            optionsCallbacks.onPreviewToggled(view.getKey(), checked, view.getText());
        }
    }


    /**
     * Sets the background option and shows or hides its view
     *
     * @param mode The BG mode
     * @param enable Enable/disable the view
     */
    public void setBackgroundOption(@NonNull PreviewBg mode, boolean enable) {
        // findViewById searches all descendants, and a missing view makes this a no-op.
        PreviewBgOption view = (PreviewBgOption) findViewById(R.id.screen_bg);
        if ( view != null ) {
            view.setPreviewBg(mode);
            view.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /**
     * Sets screen and widget layout settings.
     */
    public void setScreenLayout(int screenTotal, int screenRows, int current, int widgetTotal, int widgetRows, int widgetCurrent) {
        PreviewScreenOption view = (PreviewScreenOption) findViewById(R.id.screen_count);
        if ( view != null ) {
            // Arguments are passed as current, rows, total, which is a different order from this
            // method's own parameters.
            view.setScreenState(current, screenRows, screenTotal);
            view.setGridState(widgetCurrent, widgetRows, widgetTotal);
        }
        invalidate();
    }

    public void setToggleChecked(String key, boolean value) {
        for ( int i = 0; i < getChildCount(); i++ ) {
            View child = getChildAt(i);
            if ( child instanceof PreviewToggleOption ) {
                PreviewToggleOption option = (PreviewToggleOption) child;
                // Every toggle with this key is updated. The key is compared with equals on the
                // option's own key.
                if ( option.getKey().equals(key) ) {
                    option.setChecked(value);
                }
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // A separate if from the chain below, because screen_bg matches none of those ids.
        if ( child.getId() == R.id.screen_bg ) {
            child.setVisibility(DeviceCapabilities.getInstance().hasTransparentBg() ? VISIBLE : GONE);
        }
        // At most one branch applies per child, chosen by its id, and it hides the view when the
        // capability is missing.
        if ( child.getId() == R.id.toggle_gyro && !DeviceCapabilities.getInstance().hasGyroscope() ) {
            child.setVisibility(GONE);
        } else if ( child.getId() == R.id.screen_count && !DeviceCapabilities.getInstance().hasVariableScreenCount() ) {
            child.setVisibility(GONE);
        } else if ( child.getId() == R.id.screen_ratio && !DeviceCapabilities.getInstance().hasVariableScreenRatio() ) {
            child.setVisibility(GONE);
        } else if ( child.getId() == R.id.toggle_ambient && !BuildEnv.isWearable() ) {
            child.setVisibility(GONE);
        } else if ( child.getId() == R.id.toggle_circle_mask && !BuildEnv.isWearable() ) {
            child.setVisibility(GONE);
        }

        // Only toggles left visible get the listener, so hidden toggles never report changes.
        if ( child.getVisibility() == VISIBLE && child instanceof PreviewToggleOption ) {
            ((PreviewToggleOption) child).setOnToggleChangedListener(this);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    public void setOptionsCallbacks(OptionsCallbacks callbacks) {
        this.optionsCallbacks = callbacks;

        // Each child is looked up separately, and any that are missing are skipped.
        PreviewScreenOption screenOption = (PreviewScreenOption) findViewById(R.id.screen_count);
        if ( screenOption != null ) {
            screenOption.setOptionsCallbacks(this.optionsCallbacks);
        }

        PreviewBgOption bgOption = (PreviewBgOption) findViewById(R.id.screen_bg);
        if ( bgOption != null ) {
            bgOption.setOptionsCallbacks(this.optionsCallbacks);
        }
        PreviewRatioOption ratioOption = (PreviewRatioOption) findViewById(R.id.screen_ratio);
        if ( ratioOption != null ) {
            ratioOption.setOptionsCallbacks(this.optionsCallbacks);
        }
    }
}
