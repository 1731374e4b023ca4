package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.AppLog;

/**
 * A source where to fetch the content. It can be a web url, a file, etc...
 */

public abstract class ContentSource<OutputType> {

    private final static String TAG = AppLog.getTag(ContentSource.class);

    private final static SourceFactory[] FACTORIES = new SourceFactory[]{
            new KFileContentSource.KFileSourceFactory(),
            new ContentUriSource.Factory(),
            new BrokerBitmapSource.BrokerBitmapSourceFactory(),
            new ResourceSource.ResourceFactory(),
            new UrlFileSource.UrlFileFactory(),
            new TextSource.Factory(),
            new FileContentSource.FileSourceFactory(),
    };

    private boolean consumed = false;

    @Nullable
    public static ContentSource create(@Nullable String source, @Nullable KContext ctx) {
        if (StringUtils.isEmpty(source)) {
            return null;
        }
        for (SourceFactory factory : FACTORIES) {
            if (factory.matches(source)) {
                return factory.create(source, ctx);
            }
        }
        return null;
    }



    private final String key;

    protected ContentSource(@NonNull String key) {
        this.key = key;
    }

    /**
     * Checks if the source can provide content
     * @return true if content provider available
     */
    public abstract boolean isAvailable(@NonNull Context context);

    /**
     * Checks if the source needs an network access to fulfill the request
     * @return true if requires network
     */
    public boolean requiresNetwork() {
        return false;
    }

    /**
     * Checks if the source really exists
     * @return true if the source exists
     */
    public abstract boolean exists(@NonNull Context context);

    /**
     * Load the content and return it directly, without using any caching or file buffering supported
     * @return the content in the given OutputType
     */
    public final OutputType load(@NonNull Context context) throws IOException {
        LoadOptions options = new LoadOptions.Builder()
                .setAllowNetwork(false)
                .setAllowCache(false)
                .setAllowStale(false)
                .build();
        consumed = true;
        return fetch(context, options);
    }

    /**
     * Load the content using the given options and return it
     * @return the content in the given OutputType
     */
    public final OutputType loadWith(@NonNull Context context, @NonNull LoadOptions options) throws IOException {
        consumed = true;
        return fetch(context, options);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ContentSource) && ((ContentSource) obj).getIdentifier().equals(getIdentifier());
    }

    /**
     * Return an unique identifier for the ContentSource
     * @return an unique identifier
     */
    @NonNull
    public final String getIdentifier() {
        return getKey();
    }

    /**
     * Return the OutputType class for the result of the content source
     * @return the OutputType class
     */
    @NonNull
    public abstract Class<OutputType> getOutputClass();

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }

    @NonNull
    public final String getKey() {
        return key;
    }

    /**
     * Returns the size of underlying content
     */
    public abstract long getSize(@NonNull Context context);

    /**
     * Marks the source as not loaded yet, before a new round of downloads
     */
    public void prepare() {
        consumed = false;
    }

    /**
     * Identifies if this source is already consumed or not, in other words if it was loaded
     * @return true if not loaded yet
     */
    public boolean isStale() {
        return !consumed;
    }

    /**
     * Advanced check for the source availability
     * @param context the current context
     */
    public boolean isValid(@NonNull Context context) {
        return true;
    }

    /**
     * Returns true if this is a local file or stream source
     */
    public abstract boolean isLocal();

    @Nullable
    protected abstract OutputType fetch(@NonNull Context context, @NonNull LoadOptions options) throws IOException;

    /**
     * @return identifier for this source
     */
    @Override
    public String toString() {
        return getIdentifier();
    }

    public static abstract class SourceFactory {
        abstract boolean matches(@NonNull String source);
        abstract ContentSource<?> create(@NonNull String source, @Nullable KContext ctx);
    }

}
