package com.lordatro.android.core;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lordatro.android.common.utils.DeviceUtil;

/**
 * Starting activities and the common setup of a screen.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivityWithAnimation(Activity pActivity, Intent pIntent) {
        try {
            // The fade applies both to the screen that opens and to this one as it leaves.
            pActivity.startActivity(pIntent, animation(pActivity));
        } catch (ActivityNotFoundException e) {
            // No app handles the intent, for example a link without a browser; nothing opens.
            Log.w("ActivityUtils", "No activity found for " + pIntent, e);
        }
    }

    /**
     * The result comes back to pActivity's onActivityResult under pRequestCode.
     */
    public static void startActivityWithAnimation(Activity pActivity, Intent pIntent, int pRequestCode) {
        try {
            // A negative pRequestCode starts the activity without any result coming back.
            pActivity.startActivityForResult(pIntent, pRequestCode, animation(pActivity));
        } catch (ActivityNotFoundException e) {
            // As above, a missing handler only logs and nothing opens.
            Log.w("ActivityUtils", "No activity found for " + pIntent, e);
        }
    }

    private static Bundle animation(Activity pActivity) {
        return ActivityOptions.makeCustomAnimation(pActivity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
    }

    /**
     * Makes the toolbar the action bar. Screens with a parent activity in the manifest get the up
     * arrow.
     */
    public static void setupToolbar(AppCompatActivity pActivity, Toolbar pToolbar) {
        // Screens without a toolbar keep their window's action bar as it is.
        if (pToolbar == null) {
            return;
        }
        pActivity.setSupportActionBar(pToolbar);
        ActionBar actionBar = pActivity.getSupportActionBar();
        // The up arrow is shown only for screens with a parent activity; others keep the plain
        // title.
        if (actionBar != null && pActivity.getSupportParentActivityIntent() != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Phones are held in portrait; tablets may turn freely.
     */
    public static void requestPortraitMode(Activity pActivity) {
        // Asks only when portrait is not already requested, since a change of orientation can
        // recreate the activity.
        if (!DeviceUtil.isTablet(pActivity) && pActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * True when some installed activity can handle the intent.
     */
    public static boolean isSupported(Intent pIntent, Context pContext) {
        // A null intent counts as unsupported.
        return pIntent != null && pIntent.resolveActivity(pContext.getPackageManager()) != null;
    }
}
