/*
 * Reads one entry from the application's manifest meta-data, logging and returning null on any
 * failure.
 */
package com.lordatro.android.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class ManifestUtil {

    public static Object metaData(String pName, Activity pActivity) {
        try {
            return pActivity.getPackageManager().getApplicationInfo(pActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.get(pName);
        } catch (PackageManager.NameNotFoundException pE) {
            Log.e("Error", "Could not fetch meta data string " + pName, pE);
            return null;
        } catch (Exception pE) {
            Log.e("Error", "Could not fetch meta data string " + pName, pE);
            return null;
        }
    }
}
