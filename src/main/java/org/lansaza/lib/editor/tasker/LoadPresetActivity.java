/*
 * Picks a preset, and in the widget environment also a target widget, and returns the choice to
 * the calling automation host as a plugin bundle and blurb. In the widget environment, onCreate
 * first launches the spaces loader. Its result stores the widget id and then launches the preset
 * picker. Otherwise onCreate opens the picker directly. onActivityResult stores the picked
 * preset's name and URI and calls finish(), which builds the result only when both are set. Only
 * widgetId is saved across recreation.
 */
package org.lansaza.lib.editor.tasker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.Archive;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KustomApp;
import org.lansaza.lib.ToastUtils;
import org.lansaza.lib.tasker.TaskerExtras;
import org.lansaza.lib.utils.IdGenerator;

public class LoadPresetActivity extends TaskerActivity {

    private static final String LOG_TAG = AppLog.getTag(LoadPresetActivity.class);

    /**
     * The picker code is produced at class load, while the spaces code is fixed; onActivityResult
     * routes results by comparing against these two values.
     */
    private static final int PICKER_REQUEST_CODE = IdGenerator.nextId();
    private static final int SPACES_REQUEST_CODE = 34234;

    /**
     * Both strings stay empty until a valid preset URI is picked, and finish() returns nothing
     * while either is empty; widgetId stays 0 until a space supplies one.
     */
    private String presetName = "";
    private String presetUri = "";
    private int widgetId = 0;

    static String truncateBlurb(String msg) {
        if (msg.length() > 50) {
            return msg.substring(0, 50);
        }
        return msg;
    }

    private void startPresetPicker() {
        ToastUtils.startPicker(this, BuildEnv.getInstance().getPresetPickerAction(),
                PICKER_REQUEST_CODE);
    }

    private void startSpacesLoader() {
        Intent intent = new Intent("org.lansaza.APP_LOADER_SPACES");
        // Setting the package limits resolution of the action to this app's own activities.
        intent.setPackage(getPackageName());
        startActivityForResult(intent, SPACES_REQUEST_CODE);
    }

    @Override
    public void finish() {
        if (!isCanceled()
                && !TextUtils.isEmpty(presetName)
                && !TextUtils.isEmpty(presetUri)) {

            Intent i = new Intent();
            Bundle b;
            try {
                b = TaskerExtras.Companion.createPresetBundle(getApplicationContext(), presetUri, widgetId);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            i.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", b);
            String blurb = truncateBlurb("Set: '" + presetName + "'");
            // The name is truncated before the widget suffix is added, and then the whole label is
            // truncated again: "Set: 'Clock'" becomes "Set: 'Clock' on widgetId: 12", which is cut
            // at 50 characters.
            if (KustomApp.getEnvType() == KEnvType.WIDGET) {
                blurb = truncateBlurb(blurb + " on widgetId: " + widgetId);
            }
            i.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);
            setResult(Activity.RESULT_OK, i);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Name and URI change only for a preset URI; finish() runs either way, so a rejected or
        // cancelled pick ends with no result.
        if (requestCode == PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String uri = intent.getStringExtra("kustom.extra.PRESET_URI");
            AppLog.infoFormatted(LOG_TAG,"Picket preset: %s", uri);

            // A URI that is not a preset URI leaves name and URI unchanged, so the finish() below
            // returns no result unless an earlier pick set them.
            if (Archive.isPresetUri(uri)) {
                Archive.UriParser parser = new Archive.UriParser(uri);
                presetName = parser.parse().getPresetName();
                presetUri = uri.toString();
            }
            finish();
        } else if (requestCode == SPACES_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing space ends the flow with no result; a valid one keeps its widget id and
            // chains straight into the preset picker.
            SpaceId space = SpaceId.fromIntent(intent);
            if (space != null) {
                widgetId = space.getWidgetId();
                startPresetPicker();
            } else {
                finish();
            }
        } else {
            // A cancelled picker or spaces loader ends the blank edit screen with no result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(AppResources.LayoutRes.kw_activity_tasker_preset);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            // A failure while setting the subtitle is logged rather than allowed to stop the
            // activity from starting.
            try {
                getActionBar().setSubtitle(AppResources.StringRes.editor_activity_tasker_preset);
            } catch (Exception e) {
                AppLog.errorWithException(LOG_TAG, "Error setting up action bar", e);
            }
        }
        // On recreation only the widget id is restored and no picker is relaunched, because the
        // one started before still delivers its result to onActivityResult.
        if (icicle != null) {
            this.widgetId = icicle.getInt("widgetId", 0);
        } else if (KustomApp.getEnvType() == KEnvType.WIDGET) {
            this.widgetId = 0;
            startSpacesLoader();
        } else {
            startPresetPicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only widgetId survives recreation; name and URI are set just before finish() and need no
        // saving.
        outState.putInt("widgetId", widgetId);
    }

}
