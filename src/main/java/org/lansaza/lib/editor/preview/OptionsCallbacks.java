package org.lansaza.lib.editor.preview;

/**
 * Receives the choices made in the preview option bar.
 */
public interface OptionsCallbacks {

    /** A preview background (a PreviewBg name) was picked. */
    void onPreviewBgSelected(String bg);

    /** The number of screens changed to x by y. */
    void onScreenCountChanged(int x, int y);

    /** The screen at x, y was selected. */
    void onScreenSelected(int x, int y);

    /** An option stored in the app settings (such as the preview ratio) changed. */
    void onOptionChanged();

    /** A toggle option ({@code key}) was switched; {@code text} is its label in the new state. */
    void onPreviewToggled(String key, boolean checked, String text);
}
