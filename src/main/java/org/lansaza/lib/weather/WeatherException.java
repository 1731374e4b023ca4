package org.lansaza.lib.weather;

/**
 * A weather update that failed: no location, no answer from the provider or an answer that
 * cannot be read.
 */
public class WeatherException extends Exception {

    public WeatherException(String message) {
        super(message);
    }

    public WeatherException(Throwable cause) {
        super(cause);
    }
}
