/*
 * Reads a content address through the app's ContentResolver. The Factory claims strings with that
 * scheme and exists probes by opening a read-only descriptor. getSize supplies the modification
 * time that CacheEntry.isOutdated compares with an entry's creation time, and fetch opens the
 * stream.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A "content://" address read through the content resolver.
 */
public class ContentUriSource extends ContentSource<InputStream> {
    private final Uri uri;

    private ContentUriSource(@NonNull String source) {
        super(source);
        uri = Uri.parse(source);
    }

    public static class Factory extends SourceFactory {
        @Override
        boolean matches(@NonNull String source) {
            return source.regionMatches(true, 0, "content://", 0, 10);
        }

        @Override
        ContentSource<?> create(@NonNull String source, @Nullable KContext ctx) {
            return new ContentUriSource(source);
        }
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return exists(context);
    }

    @Override
    public boolean exists(@NonNull Context context) {
        // The descriptor is closed at once by try-with-resources; it is opened only to see whether
        // the provider can serve the address.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return fd != null;
        } catch (Exception e) {
            return false;
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getOutputClass() {
        return InputStream.class;
    }

    /**
     * The document's last-modified time where the provider reports one, else 0.
     */
    @Override
    public long getSize(@NonNull Context context) {
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                // A time later than an entry's creation makes that entry outdated; a result of 0
                // never does.
                return c.getLong(0);
            }
        } catch (Exception ignored) {
            // Providers without the column report no time
        }
        return 0;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Nullable
    @Override
    protected InputStream fetch(@NonNull Context context, @NonNull LoadOptions options) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            // The resolver can return null instead of throwing, so that case is turned into an
            // exception here.
            throw new FileNotFoundException("Unable to open " + uri);
        }
        // The stream is returned open, so the caller closes it.
        return is;
    }
}
