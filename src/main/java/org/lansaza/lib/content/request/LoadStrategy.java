package org.lansaza.lib.content.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;

/**
 * How a request loads stale content: inline on the caller's thread, or through the
 * RequestManager queue that ContentUpdater drains.
 */
public enum LoadStrategy {
    /**
     * Load inline when the cache is stale.
     */
    NEVER_QUEUE,
    /**
     * Never load inline; a stale request is queued.
     */
    ALWAYS_QUEUE;

    /**
     * Services that draw (widget, wallpaper, watch face...) queue loads so that drawing never
     * waits on them; previews and the other environments load inline.
     */
    @NonNull
    public static LoadStrategy getDefault(@NonNull KEnvType envType, @Nullable KContext kContext) {
        if (envType.isService() && (kContext == null || !kContext.isPreviewMode())) {
            return ALWAYS_QUEUE;
        }
        return NEVER_QUEUE;
    }
}
