package org.lansaza.lib.render;

import java.util.UUID;

/**
 * Ids of new modules.
 */
public final class RenderModuleId {
    private RenderModuleId() {
    }

    /** A random id, unique for practical purposes. */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
