/*
 * Each toggle checks the API level first. Newer versions open a system screen, while older ones
 * read the current state from the platform manager and set its opposite.
 */
package org.lansaza.lib.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import org.lansaza.lib.AppLog;

/**
 * Switches Wi-Fi and Bluetooth on or off. Where apps may no longer do so (Wi-Fi from Android 10,
 * Bluetooth from Android 13) the system's panel or settings screen opens instead.
 */
public class ConnectivityToggles {

    private static final String TAG = AppLog.getTag(ConnectivityToggles.class);

    private ConnectivityToggles() {
    }

    @SuppressWarnings("deprecation")
    public static void toggleWifi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a non-activity context
            // such as a service or the application throws.
            Intent panel = new Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(panel);
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            // Requests the opposite of the state just read. The boolean result of setWifiEnabled
            // is ignored.
            wifi.setWifiEnabled(!wifi.isWifiEnabled());
        }
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static void toggleBluetooth(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent settings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
            return;
        }
        // getDefaultAdapter returns null on devices without Bluetooth hardware.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            AppLog.warn(TAG, "No bluetooth on this device");
            return;
        }
        // Calling enable or disable without the needed permission throws a SecurityException,
        // which is logged here instead of reaching the caller. The switch completes
        // asynchronously.
        try {
            if (adapter.isEnabled()) {
                adapter.disable();
            } else {
                adapter.enable();
            }
        } catch (SecurityException e) {
            AppLog.warnWithException(TAG, "Not allowed to toggle bluetooth", e);
        }
    }
}
