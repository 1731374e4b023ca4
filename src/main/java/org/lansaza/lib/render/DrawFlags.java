package org.lansaza.lib.render;

/**
 * The drawing features a module asked for (requestFeature), as a bit set.
 */
public class DrawFlags {
    private int flags = 0;

    public boolean has(int flag) {
        return (flags & flag) == flag;
    }

    public void add(int flag) {
        flags |= flag;
    }
}
