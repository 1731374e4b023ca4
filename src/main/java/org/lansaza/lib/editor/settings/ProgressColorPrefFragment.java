package org.lansaza.lib.editor.settings;

import app.prefs.ProgressColorPrefKeys;

/**
 * The progress color section: the settings of {@link ProgressColorPrefKeys}.
 */
public class ProgressColorPrefFragment extends SpecPrefFragment {

    public ProgressColorPrefFragment() {
        super(ProgressColorPrefKeys.fragmentName);
    }
}
