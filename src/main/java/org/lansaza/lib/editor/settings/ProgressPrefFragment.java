package org.lansaza.lib.editor.settings;

import app.prefs.ProgressPrefKeys;

/**
 * The progress section: the settings of {@link ProgressPrefKeys}.
 */
public class ProgressPrefFragment extends SpecPrefFragment {

    public ProgressPrefFragment() {
        super(ProgressPrefKeys.fragmentName);
    }
}
