package org.lansaza.lib.render;

import org.lansaza.lib.UpdateFlags;

/**
 * The view a TouchListener reports to: it runs the touch events that fired and redraws.
 */
public interface TouchAdapter {

    /**
     * @return true if the event was consumed
     */
    boolean onTouch(TouchEvent event);

    /**
     * @return true if the event was consumed
     */
    boolean onDoubleTap(TouchEvent event);

    void requestUpdate(UpdateFlags state);

    void resetScroll();

    void onGestureUpdate();
}
