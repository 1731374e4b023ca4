package org.lansaza.lib.editor.preview;

import org.lansaza.lib.render.TouchEvent;

/**
 * Told by a {@link PreviewView} when the screen it shows changed and when the preview was
 * double-tapped.
 */
public interface PreviewViewCallbacks {
    void onPreviewUpdated();

    /**
     * @return true if the double tap was handled
     */
    boolean onDoubleTap(TouchEvent event);
}
