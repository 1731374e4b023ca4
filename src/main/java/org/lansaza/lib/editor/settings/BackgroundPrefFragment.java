package org.lansaza.lib.editor.settings;

import app.prefs.BackgroundPrefKeys;

/**
 * The background section: the settings of {@link BackgroundPrefKeys}.
 */
public class BackgroundPrefFragment extends SpecPrefFragment {

    public BackgroundPrefFragment() {
        super(BackgroundPrefKeys.fragmentName);
    }
}
