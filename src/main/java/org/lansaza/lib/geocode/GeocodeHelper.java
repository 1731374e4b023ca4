package org.lansaza.lib.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding over the platform {@link Geocoder}.
 */
public final class GeocodeHelper {

    private GeocodeHelper() {
    }

    /**
     * First address the platform geocoder finds for the coordinates, or null when it finds none or
     * no geocoder is present. Coordinates out of range throw IllegalArgumentException (from the
     * Geocoder itself).
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static Address getAddress(Context context, double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            return list.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The best city-level name the address holds: the locality, else the sub admin area, else the
     * admin area, else the feature name; empty when it holds none.
     */
    public static String getLocality(Address address) {
        String[] candidates = new String[]{
                address.getLocality(),
                address.getSubAdminArea(),
                address.getAdminArea(),
                address.getFeatureName()
        };
        for (String s : candidates) {
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return "";
    }
}
