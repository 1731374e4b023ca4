/*
 * Built once through its Builder and then read-only. The constructor copies the builder's flags
 * and KContext, so changing the builder afterwards does not touch options already built.
 */
package org.lansaza.lib.content.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KContext;

/**
 * What a ContentSource may do to fetch: reach the network, use a cached copy, accept stale data.
 */
public class LoadOptions {
    private final boolean allowNetwork;
    private final boolean allowCache;
    private final boolean allowStale;
    @Nullable
    private final KContext kContext;

    private LoadOptions(Builder builder) {
        allowNetwork = builder.allowNetwork;
        allowCache = builder.allowCache;
        allowStale = builder.allowStale;
        kContext = builder.kContext;
    }

    public boolean isAllowNetwork() {
        return allowNetwork;
    }

    public boolean isAllowCache() {
        return allowCache;
    }

    public boolean isAllowStale() {
        return allowStale;
    }

    /**
     * A load that may not use a cached copy has to read the content again.
     */
    public boolean isForceRefresh() {
        // With the Builder's defaults this is false; setAllowCache(false) makes it true.
        return !allowCache;
    }

    @Nullable
    public KContext getKContext() {
        return kContext;
    }

    public static class Builder {
        /**
         * Defaults are no network, cached copy allowed, stale data allowed and no KContext. A
         * plain new Builder().build() therefore may not reach the network but may use a cached or
         * stale copy.
         */
        private boolean allowNetwork = false;
        private boolean allowCache = true;
        private boolean allowStale = true;
        private KContext kContext = null;

        public Builder setAllowNetwork(boolean allowNetwork) {
            this.allowNetwork = allowNetwork;
            // Each setter returns the builder so that calls chain.
            return this;
        }

        public Builder setAllowCache(boolean allowCache) {
            this.allowCache = allowCache;
            return this;
        }

        public Builder setAllowStale(boolean allowStale) {
            this.allowStale = allowStale;
            return this;
        }

        public Builder setKContext(@Nullable KContext kContext) {
            this.kContext = kContext;
            return this;
        }

        @NonNull
        public LoadOptions build() {
            // Each call makes a new LoadOptions from the builder's current values.
            return new LoadOptions(this);
        }
    }
}
