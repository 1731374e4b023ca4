package org.lansaza.lib.aqi;

/**
 * An air quality update that could not run, e.g. before the first location fix.
 */
public class AqException extends Exception {

    public AqException(String message) {
        super(message);
    }
}
