package org.lansaza.lib.editor.settings;

import app.prefs.SeriesPrefKeys;

/**
 * The series section: the settings of {@link SeriesPrefKeys}.
 */
public class SeriesPrefFragment extends SpecPrefFragment {

    public SeriesPrefFragment() {
        super(SeriesPrefKeys.fragmentName);
    }
}
