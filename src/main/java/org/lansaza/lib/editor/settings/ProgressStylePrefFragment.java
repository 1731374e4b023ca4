package org.lansaza.lib.editor.settings;

import app.prefs.ProgressStylePrefKeys;

/**
 * The progress style section: the settings of {@link ProgressStylePrefKeys}.
 */
public class ProgressStylePrefFragment extends SpecPrefFragment {

    public ProgressStylePrefFragment() {
        super(ProgressStylePrefKeys.fragmentName);
    }
}
