package org.lansaza.lib.editor.settings;

import app.prefs.SeriesStylePrefKeys;

/**
 * The series style section: the settings of {@link SeriesStylePrefKeys}.
 */
public class SeriesStylePrefFragment extends SpecPrefFragment {

    public SeriesStylePrefFragment() {
        super(SeriesStylePrefKeys.fragmentName);
    }
}
