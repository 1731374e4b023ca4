/*
 * Opens a resource from another installed package, addressed by a res URI whose authority is the
 * package name and whose first path segment is a numeric id or a name. fetch resolves the id this
 * way: numbers are used as they are, "icon" and "logo" map to the package's application icon and
 * logo, and other names are looked up as drawables. An unresolved id falls back to the application
 * icon, and any failure is rethrown as IOException. Availability is whether the package is
 * installed; exists is false and size 0.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.PackageUtils;
import org.lansaza.lib.utils.StringUtils;

/**
 * A content source that fetch a file provided by another package in res and returns an inpustream
 */

public class ResourceSource extends ContentSource<InputStream> {

    private final Uri uri;

    private ResourceSource(@NonNull String source) {
        super(source);
        uri = Uri.parse(source);
    }

    protected static class ResourceFactory extends SourceFactory {
        @Override
        public boolean matches(@NonNull String source) {
            try {
                // getScheme returns null for a string without a scheme. The resulting
                // NullPointerException is caught and yields false. The check ignores case, so
                // "RES" also matches.
                return (Uri.parse(source).getScheme().equalsIgnoreCase("res"));
            } catch (Exception ignored) {
            }
            return false;
        }

        @Override
        public ContentSource create(@NonNull String source, @Nullable KContext ctx) {
            return new ResourceSource(source);
        }
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        // The URI authority is used as the package name.
        return PackageUtils.isPackageInstalled(context, uri.getAuthority());
    }

    @Override
    public boolean exists(@NonNull Context context) {
        return false;
    }

    @Override
    @NonNull
    public Class<InputStream> getOutputClass() {
        return InputStream.class;
    }

    @Override
    public long getSize(@NonNull Context context) {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    protected InputStream fetch(@NonNull Context context, @NonNull LoadOptions options) throws IOException {
        try {
            final String packageName = uri.getAuthority();
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            PackageInfo pkgInfo = PackageUtils.getPackageInfo(context, packageName, false);
            // Throws IndexOutOfBoundsException when the URI has no path, which the catch below
            // turns into IOException.
            final String resType = uri.getPathSegments().get(0);
            int resId = 0;
            if (MathUtils.isNumeric(resType)) {
                // A number that fails to parse gives 0, which then falls back to the application
                // icon.
                resId = MathUtils.parseIntOr(resType, 0);
            } else {
                String resName = StringUtils.normalizeResourceName(resType, true);
                if (pkgInfo != null && "icon".equals(resName)) {
                    resId = pkgInfo.applicationInfo.icon;
                } else if (pkgInfo != null && "logo".equals(resName)) {
                    resId = pkgInfo.applicationInfo.logo;
                } else {
                    resId = res.getIdentifier(resName, "drawable", packageName);
                }
            }
            // Fall back to the application icon when the resource cannot be resolved
            if (resId == 0 && pkgInfo != null) {
                // When package info is missing, resId can still be 0. openRawResource then fails
                // and the failure is reported as IOException.
                resId = pkgInfo.applicationInfo.icon;
            }
            return res.openRawResource(resId);
        } catch (Exception e) {
            // Keeps the original exception as the cause.
            throw new IOException("Resource not found: " + uri, e);
        }
    }
}
