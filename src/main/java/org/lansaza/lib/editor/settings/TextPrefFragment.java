package org.lansaza.lib.editor.settings;

import app.prefs.TextPrefKeys;

/**
 * The text section: the settings of {@link TextPrefKeys}.
 */
public class TextPrefFragment extends SpecPrefFragment {

    public TextPrefFragment() {
        super(TextPrefKeys.fragmentName);
    }
}
