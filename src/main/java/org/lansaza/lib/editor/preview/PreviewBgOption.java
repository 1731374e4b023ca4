/*
 * A clickable swatch that shows the current preview background and opens a chooser for it. Tapping
 * lists every PreviewBg option in a dialog, and the chosen key is reported through
 * OptionsCallbacks. The current mode is not updated here but comes in through setPreviewBg, which
 * rebuilds the cached background drawable. onDraw paints an inset swatch from that drawable or a
 * plain colour, then draws a white border around it.
 */
package org.lansaza.lib.editor.preview;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

import net.margaritov.preference.colorpicker.AlphaPatternDrawable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Preview background chooser
 */
public class PreviewBgOption extends AppCompatImageView {

    private static final String TAG = AppLog.getTag(PreviewBgOption.class);

    /**
     * One Paint is shared by the fill and the border, so onDraw sets colour, style and width
     * before each use.
     */
    private final Paint paint = new Paint();
    /**
     * Holds a checkerboard for ALPHA, the wallpaper drawable for WP, and null for any other mode.
     */
    private Drawable background;
    private PreviewBg previewBg;
    private OptionsCallbacks optionsCallbacks;
    /**
     * A reused destination rectangle, so onDraw does not allocate one per frame.
     */
    private android.graphics.Rect bounds = new android.graphics.Rect();

    public PreviewBgOption(Context context) {
        this(context, null);
    }

    public PreviewBgOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewBgOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // previewBg is still null here, so this only invalidates.
        updateBackground();
        setClickable(true);
    }

    private void updateBackground() {
        if (previewBg != null) {
            paint.setColor(previewBg.getBgColor());
            if (previewBg == PreviewBg.ALPHA) {
                // Keeps the existing drawable if it is already of the right type, so switching
                // ALPHA to WP or back always rebuilds it.
                if (!(background instanceof AlphaPatternDrawable)) {
                    background = new AlphaPatternDrawable(UnitHelper.dpToPixels(2, getContext()));
                }
            } else if (previewBg == PreviewBg.WP) {
                if (!(background instanceof BitmapDrawable)) {
                    try {
                        // If this throws, the previous drawable is kept. onDraw's WP branch
                        // accepts only a BitmapDrawable, so anything else falls through to the
                        // plain colour fill.
                        background = WallpaperManager.getInstance(getContext()).peekDrawable();
                    } catch (SecurityException e) {
                        AppLog.warnWithException(TAG, "Unable to read wallpaper, no storage permission", e);
                    }
                }
            } else {
                background = null;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int strokeWidth = UnitHelper.dpToPixels(2, getContext());
        // Insets by half the stroke plus 10dp so the border lies fully inside the view. At density
        // 2, for example, the stroke is 4px and the padding is 2 + 20 = 22px.
        int padding = strokeWidth / 2 + UnitHelper.dpToPixels(10, getContext());

        if (previewBg == PreviewBg.ALPHA && background != null) {
            background.setBounds(padding, padding, getWidth() - padding, getHeight() - padding);
            background.draw(canvas);
        } else if (previewBg == PreviewBg.WP && background instanceof BitmapDrawable) {
            // A null source rectangle draws the whole bitmap, scaled into bounds.
            android.graphics.Rect src = null;
            bounds.set(padding, padding, getWidth() - padding, getHeight() - padding);
            Bitmap bitmap = ((BitmapDrawable)background).getBitmap();
            canvas.drawBitmap(bitmap, src, bounds, null);
        } else {
            // With no mode set, the paint keeps its last colour, which is white after any earlier
            // draw.
            if (previewBg != null) {
                paint.setColor(previewBg.getBgColor());
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            canvas.drawRect(padding, padding, getWidth() - padding, getHeight() - padding, paint);
        }

        // The border is drawn last, over whichever fill was used.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(padding, padding, getWidth() - padding, getHeight() - padding, paint);

        canvas.restore();
    }

    /**
     * values[which] is the key at the same index as the tapped label. previewBg is not changed
     * here, so the swatch only redraws its current mode until setPreviewBg is called.
     */
    private void onOptionSelected(final String[] values, MaterialDialog dialog, View view, int which, CharSequence text) {
        if (optionsCallbacks != null) {
            optionsCallbacks.onPreviewBgSelected(values[which]);
        }
        updateBackground();
    }

    @Override
    public boolean performClick() {
        playSoundEffect(SoundEffectConstants.CLICK);

        // Keys and labels are used as parallel arrays, so the dialog index selects the matching
        // key.
        final String[] values = EnumUtils.getEnumKeys(PreviewBg.class.getName());
        final String[] labels = EnumUtils.getEnumLabels(getContext(), PreviewBg.class.getName());

        new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_widget_bg)
                .items(Arrays.asList(labels))
                .itemsCallback((dialog, view, which, text) -> onOptionSelected(values, dialog, view, which, text))
                .show();

        // Calling super still notifies any attached OnClickListener.
        return super.performClick();
    }


    protected void setOptionsCallbacks(OptionsCallbacks optionsCallbacks) {
        this.optionsCallbacks = optionsCallbacks;
    }

    protected void setPreviewBg(@NonNull PreviewBg previewBg) {
        this.previewBg = previewBg;
        updateBackground();
    }
}
