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
        if (mAnalytics == null) {
            mAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mAnalytics;
    }

    /**
     * With a screen below this one in the task, up closes this one and returns to that screen as
     * it was, instead of starting the parent again. As the task's root, the parent is started as
     * usual.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (!isTaskRoot() && getSupportParentActivityIntent() != null) {
            finish();
            return true;
        }
        return super.onSupportNavigateUp();
    }
}
