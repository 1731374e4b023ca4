/*
 * Wraps an AlertDialog.Builder in chained setters, with show() as the final call. show() adds a
 * default OK button when no button or item listener was set. Under SHOW_ONCE or SHOW_DISMISS,
 * show() reads a boolean stored under the dismiss key in the private "dialogs" preferences file.
 * If the flag is already set, it returns null without showing; otherwise it sets the flag and
 * shows.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.lansaza.lib.extensions.DialogExtensions;

public class DialogHelper {

    public static final String KEY_WELCOME = "welcome";
    public static final String KEY_KOMPONENT_FIRST = "komponent_first";
    public static final String KEY_WIDGET_RESIZE = "widget_resize";
    public static final String KEY_WIDGET_MINMINGUARD = "widget_minminguard";
    public static final String KEY_WIDGET_REALBG = "widget_realbg";
    public static final String KEY_PRESET_SAVE_REMINDER = "preset_save_reminder";

    public enum DismissMode {
        NORMAL,
        SHOW_ONCE,
        SHOW_ONCE_PER_VALUE,
        SHOW_DISMISS
    }

    private static final String PREFS_NAME = "dialogs";
    
    private final Context context;
    private final AlertDialog.Builder builder;
    
    private DismissMode dismissMode = DismissMode.NORMAL;
    private String dismissKey = "";
    
    /**
     * Becomes true once buttons or items are set, so show() adds the default OK button only to
     * dialogs that have neither.
     */
    private boolean hasButtonListener = false;

    private DialogHelper(Context context) {
        this.context = context;
        this.builder = DialogExtensions.createBuilder(context);
    }

    public static DialogHelper create(Context context) {
        return new DialogHelper(context);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissOnOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dialogs that share the same key share one preference flag, so showing any one of them
     * suppresses the others in the once-only modes.
     */
    public DialogHelper setDismissMode(DismissMode mode, String key) {
        this.dismissMode = mode;
        this.dismissKey = key;
        return this;
    }

    /**
     * Items count as a listener, so a list dialog gets no extra OK button.
     */
    public DialogHelper setItems(CharSequence[] itemIds, DialogInterface.OnClickListener clickListener) {
        hasButtonListener = true;
        this.builder.setItems(itemIds, clickListener);
        return this;
    }

    public DialogHelper setTitleRes(int titleResId) {
        this.builder.setTitle(titleResId);
        return this;
    }

    public DialogHelper setTitle(String title) {
        this.builder.setTitle(title);
        return this;
    }

    public DialogHelper setPositiveButton(int positiveButtonResId) {
        hasButtonListener = true;
        this.builder.setPositiveButton(positiveButtonResId, DialogHelper::dismissOnClick);
        return this;
    }

    public DialogHelper setIconRes(int iconId) {
        this.builder.setIcon(iconId);
        return this;
    }

    public DialogHelper setMessage(CharSequence message) {
        this.builder.setMessage(message);
        return this;
    }

    public DialogHelper setView(View view) {
        this.builder.setView(view);
        return this;
    }

    public AlertDialog show() {
        if (!hasButtonListener) {
            this.builder.setPositiveButton(android.R.string.ok, DialogHelper::dismissOnOk);
        }
        // The flag is written before the dialog is displayed, so it counts as shown even if never
        // acknowledged. A second call returns null, so callers must handle a null dialog.
        if (dismissMode == DismissMode.SHOW_ONCE || dismissMode == DismissMode.SHOW_DISMISS) {
            SharedPreferences prefs = getPrefs();
            if (prefs.getBoolean(dismissKey, false)) {
                return null;
            } else {
                // apply() commits the change asynchronously; the in-memory preferences already see
                // it on the next call.
                prefs.edit().putBoolean(dismissKey, true).apply();
            }
        }
        return this.builder.show();
    }
}
