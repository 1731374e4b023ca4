package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The source of a text request that was given none: it has no content, so the request yields
 * nothing rather than failing.
 */
public class DefaultTransformer extends ContentSourceProvider<String> {

    public DefaultTransformer() {
        super("provider://default");
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return false;
    }

    @NonNull
    @Override
    public Class<String> getOutputClass() {
        return String.class;
    }

    @Nullable
    @Override
    protected String fetch(@NonNull Context context, @NonNull LoadOptions options) {
        return null;
    }
}
