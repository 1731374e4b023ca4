package org.lansaza.lib.render.view;

/**
 * A view that has timed frames still to show (a running movie), so it must be drawn again soon.
 */
public interface TimeQueueView {
    boolean hasTimeQueue();
}
