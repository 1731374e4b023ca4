package org.lansaza.lib.render.view;

/**
 * A view that rotates its content through a {@link RotationHelper}.
 */
public interface RotationView {
    RotationHelper getRotationHelper();
}
