package org.lansaza.lib.editor.settings;

import app.prefs.NotifyPrefKeys;

/**
 * The notify section: the settings of {@link NotifyPrefKeys}.
 */
public class NotifyPrefFragment extends SpecPrefFragment {

    public NotifyPrefFragment() {
        super(NotifyPrefKeys.fragmentName);
    }
}
