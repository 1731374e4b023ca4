/*
 * Represents a remote URL whose content is delivered as a local File. The factory accepts http,
 * https, ftp and ftps URLs that pass the platform's URL check, and normalises the URL before it
 * becomes the key. Availability, existence, size and validity each query HttpClient, mapping
 * IOException to false or 0. fetch downloads the file when the options allow network and otherwise
 * returns the cached copy.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.http.HttpClient;
import org.lansaza.http.HttpClient2;
import org.lansaza.lib.KContext;

/**
 * A content source that fetches a file from the network and returns it as a local File.
 * The cached file is used when the load options allow both cache and network
 */

public class UrlFileSource extends ContentSource<File> {

    private final Uri uri;

    private UrlFileSource(@NonNull String source) {
        super(source);
        uri = Uri.parse(source);
    }

    protected static class UrlFileFactory extends SourceFactory {
        @Override
        public boolean matches(@NonNull String source) {
            // A cheap prefix filter before parsing; "https" and "ftps" also start with these
            // prefixes.
            if (StringUtils.startsWithIgnoreCase(source, "http") || StringUtils.startsWithIgnoreCase(source, "ftp")) {
                try {
                    if (URLUtil.isValidUrl(source)) {
                        Uri uri = Uri.parse(source);
                        return "http".equalsIgnoreCase(uri.getScheme()) ||
                                "https".equalsIgnoreCase(uri.getScheme()) ||
                                "ftp".equalsIgnoreCase(uri.getScheme()) ||
                                "ftps".equalsIgnoreCase(uri.getScheme());
                    }
                } catch (Exception ignored) {
                }
            }
            return false;
        }

        @Override
        public ContentSource create(@NonNull String source, @Nullable KContext ctx) {
            // The normalised URL becomes the key, so equals and hashCode in ContentSource compare
            // normalised forms.
            return new UrlFileSource(HttpClient2.normalizeUrl(source));
        }
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        // A reported size of 0, or an IOException while reading the size, makes the source
        // unavailable.
        return getSize(context) > 0;
    }

    @Override
    public boolean exists(@NonNull Context context) {
        try {
            return HttpClient.getInstance(context).exists(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    @NonNull
    public Class<File> getOutputClass() {
        return File.class;
    }

    @Override
    public long getSize(@NonNull Context context) {
        try {
            return HttpClient.getInstance(context).getSize(uri);
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean isValid(@NonNull Context context) {
        try {
            return HttpClient.getInstance(context).isValid(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    protected File fetch(@NonNull Context context, @NonNull LoadOptions options) throws IOException {
        // A refresh (network allowed) downloads it; a request's own load reads what that fetched
        if (options.isAllowNetwork()) {
            return HttpClient.getInstance(context).downloadFile(uri);
        } else {
            // ContentSource.load always builds options with network disabled, so every load() call
            // takes this branch.
            return HttpClient.getInstance(context).getCachedFile(uri);
        }
    }
}
