package org.lansaza.lib.editor.settings;

import app.prefs.FontIconPrefKeys;

/**
 * The font icon section: the settings of {@link FontIconPrefKeys}.
 */
public class FontIconPrefFragment extends SpecPrefFragment {

    public FontIconPrefFragment() {
        super(FontIconPrefKeys.fragmentName);
    }
}
