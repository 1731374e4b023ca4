/*
 * Glide data fetcher that turns a content source string into an InputStream. loadData builds a
 * ContentSource for the model and loads it, then opens a returned File or passes a returned stream
 * through. The stream is kept until Glide calls cleanup, which closes it. outputClassOf lets a
 * loader check, without loading, what output the string's source would give.
 */
package org.lansaza.lib.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import org.lansaza.lib.content.source.ContentSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a content source string (file, kfile://, content://, res://) as a stream for Glide.
 */
class ContentSourceFetcher implements DataFetcher<InputStream> {
    private final Context context;
    private final String model;
    /**
     * Set in loadData and closed in cleanup; it stays null when loading failed before a stream
     * existed.
     */
    private InputStream stream;

    ContentSourceFetcher(@NonNull Context context, @NonNull String model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            ContentSource<?> source = ContentSource.create(model, null);
            // A string that no source matches becomes an IOException, so it reaches Glide through
            // onLoadFailed like any other failure.
            if (source == null) {
                throw new IOException("No source for " + model);
            }
            Object data = source.load(context);
            if (data instanceof File) {
                stream = new FileInputStream((File) data);
            } else if (data instanceof InputStream) {
                stream = (InputStream) data;
            } else {
                // Outputs other than File or InputStream cannot feed an InputStream fetcher.
                throw new IOException("Source is not a stream: " + model);
            }
            callback.onDataReady(stream);
        } catch (Exception e) {
            // Any exception, including those from source.load, is reported to Glide instead of
            // being thrown.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // Nothing left to release
            }
        }
    }

    @Override
    public void cancel() {
        // Loads are short local reads, there is nothing to interrupt
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    /**
     * The output class of the source the string names, or null when none matches.
     */
    static Class<?> outputClassOf(@NonNull String model) {
        ContentSource<?> source = ContentSource.create(model, null);
        return source != null ? source.getOutputClass() : null;
    }
}
