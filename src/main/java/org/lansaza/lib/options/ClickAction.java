/*
 * Actions a click can trigger (none, open the editor, toggle a switch, launch an app), each
 * labelled through OptionLabels.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;

public enum ClickAction implements EnumLocalizer {
    NONE,
    OPEN_EDITOR,
    TOGGLE_SWITCH,
    LAUNCH_APP,
    ;

    @Override
    public String label(Context context) {
        return OptionLabels.getLabel(context, this);
    }
}
