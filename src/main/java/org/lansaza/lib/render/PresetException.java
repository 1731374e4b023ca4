package org.lansaza.lib.render;

import java.io.IOException;

/**
 * A preset could not be read or written.
 */
public class PresetException extends IOException {
    public PresetException(String message) {
        super(message);
    }

    public PresetException(String message, Throwable cause) {
        super(message, cause);
    }
}
