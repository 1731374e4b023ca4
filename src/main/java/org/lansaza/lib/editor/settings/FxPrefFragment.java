package org.lansaza.lib.editor.settings;

import app.prefs.FxPrefKeys;

/**
 * The fx section: the settings of {@link FxPrefKeys}.
 */
public class FxPrefFragment extends SpecPrefFragment {

    public FxPrefFragment() {
        super(FxPrefKeys.fragmentName);
    }
}
