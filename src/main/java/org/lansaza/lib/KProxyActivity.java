/*
 * Launches an intent passed in as a URI string extra, then finishes at once, and does so only when
 * the app runs in a service environment. Before launching, it removes a label extra and every URI
 * grant flag and adds the new-task flag. It skips targets that resolve to a non-exported activity.
 */
package org.lansaza.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

public class KProxyActivity extends Activity {

    private static final String TAG = AppLog.getTag(KProxyActivity.class);

    public static final String EXTRA_INTENT_URI = "org.lansaza.lib.extra.INTENT_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Outside a service environment nothing is launched, but the activity still finishes
        // below.
        if (KustomApp.getEnvType().isService()) {
            if (getIntent() != null && getIntent().hasExtra(EXTRA_INTENT_URI)) {
                String intentUri = getIntent().getStringExtra(EXTRA_INTENT_URI);
                try {
                    Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                    intent.removeExtra("org.lansaza.intent.label");
                    // Clearing the grant flags stops the launched intent from passing on URI read
                    // or write permissions.
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ResolveInfo resolved = getPackageManager().resolveActivity(intent, 0);
                    // A null resolution is not blocked here; startActivity then throws, and the
                    // catch logs it.
                    if (resolved != null && resolved.activityInfo != null
                            && !resolved.activityInfo.exported) {
                        AppLog.warn(TAG, "Unable to start intent, target activity is not exported");
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Both URI parse errors and launch failures end up here.
                    AppLog.warnWithException(TAG, "Unable to start intent", e);
                }
            }
        }
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
