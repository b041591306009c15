package com.lordatro.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifies this installation of the app.
 */
public class DeviceUtils {

    private static final String PREFERENCES_NAME = "com.lordatro.android.core.device";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * Cached for the process after the first read; synchronized keeps two threads from making two
     * different ids.
     */
    private static String sDeviceId;

    private DeviceUtils() {
    }

    /**
     * A random id made on first use and stored in the app's preferences, so it stays the same
     * until the app data is cleared or the app is reinstalled.
     */
    public static synchronized String getDeviceId(Context pContext) {
        if (sDeviceId == null) {
            // The application context is used, so any context reaches the same preferences.
            SharedPreferences preferences = pContext.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String deviceId = preferences.getString(KEY_DEVICE_ID, null);
            // A blank stored value is treated as missing and replaced.
            if (StringUtils.isBlank(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before it is handed out.
                preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
            }
            sDeviceId = deviceId;
        }
        return sDeviceId;
    }
}
