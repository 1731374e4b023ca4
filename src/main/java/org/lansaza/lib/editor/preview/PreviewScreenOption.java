/*
 * Draws a television icon with a screen-position caption and lets the user either jump to a
 * selected screen or change the screen count. Callers push state through setScreenState for the
 * horizontal axis and setGridState for the vertical one. Each call retints the icon, rescales the
 * text and rebuilds the cached StaticLayout that onDraw paints over the icon. A click goes to
 * optionsCallbacks: with a pending selection it reports that, otherwise it opens a two-picker
 * dialog whose OK button reports new counts. Without callbacks a click only plays the sound and
 * runs the default handling.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;

public class PreviewScreenOption extends AppCompatImageView {

    /**
     * X fields track horizontal screens and Y fields vertical rows; current is the one shown,
     * selected the one picked, and the counts start at five by one.
     */
    private int screenCountX = 5;
    private int selectedX = 2;
    private int currentX = 1;
    private int screenCountY = 1;
    private int selectedY = 1;
    private int currentY = 1;
    private TextPaint textPaint;
    private IconicsDrawable icon;
    private OptionsCallbacks optionsCallbacks;
    private StaticLayout layout;

    public PreviewScreenOption(Context context) {
        this(context, null, 0);
    }

    public PreviewScreenOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewScreenOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint();

        setClickable(true);

        icon = IconUtils.INSTANCE.createIcon(CommunityMaterial.Icon.cmd_television,
                getContext());
        setImageDrawable(icon);

        setScreenState(currentX, selectedX, screenCountX);
        setGridState(currentY, selectedY, screenCountY);
    }

    /**
     * Primary text color only when the selected screen is the current one on both axes; any
     * mismatch dims icon and caption to the secondary color, matching a click that will jump
     * instead of opening the count dialog.
     */
    private void updateIconTint() {
        int colorPrimary = AppResources.ColorRes.kustom_light_secondary_text_inverted;
        if (currentX == selectedX && currentY == selectedY) {
            colorPrimary = AppResources.ColorRes.kustom_light_primary_text_inverted;
        }

        int colorPrimaryInverse = IconUtils.getThemeColor(getContext(), colorPrimary);
        icon.color(colorPrimaryInverse);
        textPaint.setColor(colorPrimaryInverse);
    }

    /**
     * Caption is current/count for a single row, e.g. 2/5, but becomes column x row once there is
     * more than one row, e.g. 3x2; the layout is as wide as the view and centers the text.
     */
    private void updateLayout() {
        String text = String.format("%s/%s", currentX, screenCountX);
        if (screenCountY > 1) {
            text = String.format("%sx%s", currentX, currentY);
        }
        layout = new StaticLayout(text, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
    }

    protected void setScreenState(int current, int selected, int total) {
        this.currentX = current;
        this.selectedX = selected;
        this.screenCountX = total;
        updateIconTint();
        // Text height is a quarter of the view width, e.g. 50 px at 200 px; before the first
        // layout the width is 0, so onSizeChanged redoes this once a size is known.
        textPaint.setTextSize(getWidth() / 4f);

        updateLayout();
        invalidate();
    }

    protected void setGridState(int current, int selected, int total) {
        this.currentY = current;
        this.selectedY = selected;
        this.screenCountY = total;
        updateIconTint();
        textPaint.setTextSize(getWidth() / 4f);
        updateLayout();
        invalidate();
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilds the layout if none has been built before the first draw.
        if (layout == null) {
            updateLayout();
        }

        canvas.save();
        // Shifts the caption down by (height minus text size) / 2.5, e.g. (200 - 50) / 2.5 = 60 px
        // for a 200 px square view.
        canvas.translate(0, (getHeight() - textPaint.getTextSize()) / 2.5f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textPaint.setTextSize(w / 4f);
        updateLayout();
        invalidate();
    }

    /**
     * Only stores the picked counts and hands them to the callbacks; the current and selected
     * indexes are left as they were.
     */
    private void onScreenCountSelected(NumberPicker xPicker, NumberPicker yPicker, MaterialDialog dialog, DialogAction action) {
        screenCountX = xPicker.getValue();
        screenCountY = yPicker.getValue();
        optionsCallbacks.onScreenCountChanged(screenCountX, screenCountY);
    }

    @Override
    public boolean performClick() {
        playSoundEffect(SoundEffectConstants.CLICK);
        if (optionsCallbacks == null) {
            return super.performClick();
        }
        // A pending selection takes priority: the click confirms the move to it and the count
        // dialog is not shown.
        if (selectedX != currentX || selectedY != currentY) {
            optionsCallbacks.onScreenSelected(selectedX, selectedY);
            return true;
        }

        View dview = View.inflate(getContext(), AppResources.LayoutRes.kw_dialog_screen_count, null);
        NumberPicker xPicker = dview.findViewById(AppResources.IdRes.x_screen_count);
        // Both pickers allow 1 to 9 screens and start from the stored counts.
        xPicker.setMinValue(1);
        xPicker.setMaxValue(9);
        xPicker.setValue(screenCountX);

        NumberPicker yPicker = dview.findViewById(AppResources.IdRes.y_screen_count);
        yPicker.setMinValue(1);
        yPicker.setMaxValue(9);
        yPicker.setValue(screenCountY);

        new MaterialDialog.Builder(getContext())
                .title(AppResources.StringRes.dialog_screeen_count)
                .customView(dview, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> onScreenCountSelected(xPicker, yPicker, dialog, which))
                .show();

        return super.performClick();
    }

    protected void setOptionsCallbacks(OptionsCallbacks callbacks) {
        this.optionsCallbacks = callbacks;
    }
}
