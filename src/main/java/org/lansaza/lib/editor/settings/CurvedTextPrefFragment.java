package org.lansaza.lib.editor.settings;

import app.prefs.CurvedTextPrefKeys;

/**
 * The curved text section: the settings of {@link CurvedTextPrefKeys}.
 */
public class CurvedTextPrefFragment extends SpecPrefFragment {

    public CurvedTextPrefFragment() {
        super(CurvedTextPrefKeys.fragmentName);
    }
}
