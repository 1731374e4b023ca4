package org.lansaza.lib.content.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * A loaded piece of content kept in ContentCache: the output of a request, the key of the source
 * it came from, when it was made and the error of the load that made it, if any.
 */
public abstract class CacheEntry<OutputType> extends ReferenceCountedEntry<OutputType> {
    private final String sourceKey;
    private final long creationTime;
    private Exception error = null;

    protected CacheEntry(@NonNull Builder<?, OutputType> builder) {
        super();
        this.sourceKey = builder.source.getKey();
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * The output, or null once released.
     */
    @Nullable
    public final OutputType getData() {
        return getOutput();
    }

    @Nullable
    public Exception getError() {
        return error;
    }

    public void setError(@Nullable Exception error) {
        this.error = error;
    }

    public long getCreationTime() {
        return creationTime;
    }

    @NonNull
    public String getSourceKey() {
        return sourceKey;
    }

    /**
     * True when the entry came from another source, or its local source changed after the entry
     * was made (local sources report their last-modified time through getSize).
     */
    public boolean isOutdated(@NonNull Context context, @NonNull ContentSource source) {
        if (!sourceKey.equals(source.getKey())) {
            return true;
        }
        return source.isLocal() && source.getSize(context) > creationTime;
    }

    /**
     * Size of a text in cache units (two bytes a char).
     */
    static int textSize(@Nullable String text) {
        return text == null ? 0 : text.length() * 2;
    }

    public static abstract class Builder<B extends Builder<B, OutputType>, OutputType> {
        private final ContentSource source;

        protected Builder(@NonNull ContentSource source) {
            this.source = source;
        }

        @NonNull
        public ContentSource getSource() {
            return source;
        }

        public abstract CacheEntry<OutputType> build();
    }
}
