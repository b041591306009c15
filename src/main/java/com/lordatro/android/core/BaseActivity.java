package com.lordatro.android.core;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base of every screen: an AppCompatActivity with analytics at hand.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private FirebaseAnalytics mAnalytics;

    /**
     * Made on first use, so screens that log nothing never start analytics.
     */
    public FirebaseAnalytics analytics() {
        // Kept per activity, so each screen asks for the instance only once.
        if (mAnalytics == null) {
            mAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mAnalytics;
    }
}
