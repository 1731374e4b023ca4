package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A source that makes its content itself instead of reading it from somewhere: the placeholder
 * or default a request falls back to when it was given no source.
 */
public abstract class ContentSourceProvider<OutputType> extends ContentSource<OutputType> {

    protected ContentSourceProvider(@NonNull String key) {
        super(key);
    }

    @Override
    public boolean exists(@NonNull Context context) {
        return isAvailable(context);
    }

    /**
     * Made content never changes, so it is as old as the epoch.
     */
    @Override
    public long getSize(@NonNull Context context) {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return true;
    }
}
