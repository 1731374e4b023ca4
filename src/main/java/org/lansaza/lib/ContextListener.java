/*
 * Declares one callback method that receives a non-null Android Context.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ContextListener {
    void onContextReady(@NonNull Context context);
}
