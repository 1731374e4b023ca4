package org.lansaza.lib.editor.settings;

import app.prefs.BitmapPrefKeys;

/**
 * The bitmap section: the settings of {@link BitmapPrefKeys}.
 */
public class BitmapPrefFragment extends SpecPrefFragment {

    public BitmapPrefFragment() {
        super(BitmapPrefKeys.fragmentName);
    }
}
