/*
 * Lets the user type a variable name and value, then hands both back to the calling automation
 * host as a plugin result. The host's stored bundle arrives in the launching intent. onCreate uses
 * it to pre-fill the two fields. finish() turns the current field text into a result bundle plus a
 * short blurb, and does so only when the screen was not cancelled and both fields hold text.
 */
package org.lansaza.lib.editor.tasker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.tasker.TaskerExtras;

public class EditVarActivity extends TaskerActivity {

    private static final String LOG_TAG = AppLog.getTag(EditVarActivity.class);

    /**
     * Caps the label at 50 characters: a 57-character string keeps its first 50, and shorter
     * strings come back unchanged. A null argument would throw.
     */
    static String truncateBlurb(String msg) {
        if (msg.length() > 50) {
            return msg.substring(0, 50);
        }
        return msg;
    }

    @Override
    public void finish() {
        if (!isCanceled()) {
            String varName = ((EditText)findViewById(AppResources.IdRes.var_name)).getText().toString();
            String varValue = ((EditText)findViewById(AppResources.IdRes.var_value)).getText().toString();

            // If either field is empty, setResult is never called, so the caller gets the Activity
            // default of RESULT_CANCELED and no bundle.
            if (varName.length() > 0 && varValue.length() > 0) {
                Intent i = new Intent();
                Bundle b;
                try {
                    b = TaskerExtras.Companion.createVariableBundle(getApplicationContext(), varName, varValue);
                } catch (PackageManager.NameNotFoundException e) {
                    // The checked lookup failure is rethrown unchecked, so the activity crashes
                    // instead of returning a result without a bundle.
                    throw new IllegalStateException(e);
                }
                i.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", b);
                i.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", truncateBlurb("Set: " + varName));
                setResult(Activity.RESULT_OK, i);
            }
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");

        setContentView(AppResources.LayoutRes.kw_activity_tasker_var);
        // Pre-filling only when icicle is null keeps edits restored after recreation from being
        // overwritten by the host's stored values.
        if (icicle == null && TaskerExtras.Companion.isValidVariableBundle(b)) {
            ((EditText)findViewById(AppResources.IdRes.var_name))
                    .setText(b.getString("org.lansaza.tasker.VAR_NAME"));
            ((EditText)findViewById(AppResources.IdRes.var_value))
                    .setText(b.getString("org.lansaza.tasker.VAR_VALUE"));
        }
    }

}
