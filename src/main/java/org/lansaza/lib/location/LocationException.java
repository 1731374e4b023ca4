package org.lansaza.lib.location;

/**
 * A location or address that could not be found: no fix yet, or the geocoder failed.
 */
public class LocationException extends Exception {

    public LocationException(String message) {
        super(message);
    }
}
