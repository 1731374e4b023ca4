/*
 * Base AsyncTask that shows a progress dialog, titled from a string resource, while the background
 * work runs, and closes it when the task ends. onPreExecute creates and shows the dialog on the UI
 * thread. onPostExecute and onCancelled both go through dismissDialog, so a subclass that
 * overrides either must call super or the dialog stays open.
 */
package org.lansaza.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Abstract class that implements an {@link AsyncTask} classes that need to show Progress dialog
 * while performing is job.
 */
public abstract class ProgressDialogTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    private int titleResId;
    private Context context;
    private Dialog dialog;

    public ProgressDialogTask(Context context, int titleResId) {
        this.context = context;
        this.titleResId = titleResId;
    }

    @Override
    protected void onPreExecute() {
        try {
            // Any failure while building or showing the dialog is swallowed, so the task still
            // runs without a visible dialog; dismissDialog handles the case where none was
            // created.
            dialog = new ProgressDialog(context);
            dialog.setTitle(titleResId);
            dialog.show();
        } catch (Exception ignored) {
        }
    }


    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
        super.onCancelled();
    }
}
