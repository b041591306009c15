package com.lordatro.android.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Decides whether the app runs in the reduced mode, without logos, photos and the extra tabs.
 */
public class FeatureUtils {

    /**
     * Application meta-data an app build sets to true to run in the reduced mode.
     */
    private static final String META_DATA_HIDE_FEATURES = "com.lordatro.android.features.hidden";

    /**
     * volatile with no lock: a thread that still sees null only repeats the read, and every read
     * gives the same answer.
     */
    private static volatile Boolean sHideFeatures;

    private FeatureUtils() {
    }

    /**
     * Read once from the manifest and kept for the process; a missing entry means all features
     * are shown.
     */
    public static boolean hideFeatures(Context pContext) {
        // Local copy, so the null check and the return see the same value.
        Boolean hideFeatures = sHideFeatures;
        if (hideFeatures == null) {
            hideFeatures = readHideFeatures(pContext);
            sHideFeatures = hideFeatures;
        }
        return hideFeatures;
    }

    private static boolean readHideFeatures(Context pContext) {
        try {
            ApplicationInfo info = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An entry that is not a boolean reads as false.
            return metaData != null && metaData.getBoolean(META_DATA_HIDE_FEATURES, false);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FeatureUtils", "Could not read the application meta-data", e);
            // A failed read means all features are shown, and is cached like any other answer.
            return false;
        }
    }
}
