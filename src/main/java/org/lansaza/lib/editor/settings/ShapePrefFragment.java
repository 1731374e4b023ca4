package org.lansaza.lib.editor.settings;

import app.prefs.ShapePrefKeys;

/**
 * The shape section: the settings of {@link ShapePrefKeys}.
 */
public class ShapePrefFragment extends SpecPrefFragment {

    public ShapePrefFragment() {
        super(ShapePrefKeys.fragmentName);
    }
}
