package org.lansaza.lib.render.view;

import android.view.View;

/**
 * Ids for the module views, unique within the process.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static int generateId() {
        return View.generateViewId();
    }
}
