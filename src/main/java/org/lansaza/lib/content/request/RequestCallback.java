package org.lansaza.lib.content.request;

import androidx.annotation.NonNull;

/**
 * Told when a load returns an entry that carries an error.
 */
public interface RequestCallback {
    void onError(@NonNull Exception error);
}
