/*
 * Callbacks that ActionReceiver invokes while handling broadcasts: update flags, global switches,
 * config changes, reloads and preset loads, plus onIntentReceived, which is called for every
 * received intent after any specific handling.
 */
package org.lansaza.lib;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ReceiverCallbacks {

    void onUpdate(long flags);

    void onIntentReceived(Intent intent);

    void onGlobalSwitched(@NonNull String name, @NonNull Object value) ;

    void onConfigChanged();

    void onReload();

    void onPresetLoaded(@Nullable String presetArchive, int widgetId, int notificationId, boolean externalLoad);

}
