package org.lansaza.lib.editor.settings;

import app.prefs.PaintPrefKeys;

/**
 * The paint section: the settings of {@link PaintPrefKeys}.
 */
public class PaintPrefFragment extends SpecPrefFragment {

    public PaintPrefFragment() {
        super(PaintPrefKeys.fragmentName);
    }
}
