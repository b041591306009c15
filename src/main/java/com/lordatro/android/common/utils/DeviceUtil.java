package com.lordatro.android.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Tablets are large screens or at least 600dp on their shortest side.
     */
    public static boolean isTablet(Context pContext) {
        Configuration configuration = pContext.getResources().getConfiguration();
        // Either test is enough: a shortest side of 600dp or more counts even when the size class
        // is normal, and 411dp with a normal class does not.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                || configuration.smallestScreenWidthDp >= 600;
    }

    /**
     * Recognises the SDK emulator images and Genymotion by their build fields.
     */
    public static boolean isEmulator() {
        // Any single match counts; the comparisons are case-sensitive, which is why "emulator" and
        // "Emulator" are both checked.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_")
                || "sdk".equals(Build.PRODUCT);
    }
}
