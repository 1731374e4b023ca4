package org.lansaza.lib.editor.settings;

import app.prefs.LayerPrefKeys;

/**
 * The layer section: the settings of {@link LayerPrefKeys}.
 */
public class LayerPrefFragment extends SpecPrefFragment {

    public LayerPrefFragment() {
        super(LayerPrefKeys.fragmentName);
    }
}
