package org.lansaza.lib.editor.tasker;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the Tasker/Locale plug-in edit screens. Leaving the screen saves (the subclass sets its
 * result in finish()); the Cancel item or the up arrow cancel, and {@link #isCanceled()} then
 * tells finish() not to set one.
 */
public abstract class TaskerActivity extends Activity {

    private static final int MENU_CANCEL = 1;

    private boolean canceled = false;

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, android.R.string.cancel)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CANCEL || item.getItemId() == android.R.id.home) {
            canceled = true;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
