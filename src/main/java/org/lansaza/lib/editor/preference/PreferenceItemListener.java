package org.lansaza.lib.editor.preference;

/**
 * Told by the rows of an editor list when a row was checked (selected) or dismissed.
 */
public interface PreferenceItemListener {
    void onPreferenceDismissed(PreferenceItemView p);

    void onItemChecked(PreferenceItemView p, boolean value);
}
