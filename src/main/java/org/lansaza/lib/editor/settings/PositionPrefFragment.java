package org.lansaza.lib.editor.settings;

import app.prefs.PositionPrefKeys;

/**
 * The position section: the settings of {@link PositionPrefKeys}.
 */
public class PositionPrefFragment extends SpecPrefFragment {

    public PositionPrefFragment() {
        super(PositionPrefKeys.fragmentName);
    }
}
