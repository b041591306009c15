package com.lordatro.android.common.state.listeners;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lordatro.android.common.R;
import com.lordatro.android.core.state.State;
import com.lordatro.android.core.state.StateListener;

/**
 * Joins the activity's navigation drawer to its toolbar, so the toolbar shows the drawer icon and
 * opens the drawer. Activities without a drawer are left alone.
 */
public class DrawerLayoutStateListener implements StateListener {

    private final Activity mActivity;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * The activity is held for the listener's life; the drawer and toggle are looked up from it
     * later.
     */
    public DrawerLayoutStateListener(Activity pActivity) {
        mActivity = pActivity;
    }

    @Override
    public void stateChanged(State pNewState) {
        switch (pNewState) {
            case create:
                setupDrawerToggle();
                break;
            case postCreate:
                // The listener may be registered after create was reported, so the toggle is
                // made here at the latest.
                setupDrawerToggle();
                // Null when the activity has no drawer, so this and the later cases do nothing.
                if (mDrawerToggle != null) {
                    // Sets the icon to match whether the drawer is open, for example after a
                    // restore.
                    mDrawerToggle.syncState();
                }
                break;
            case configurationChanged:
                if (mDrawerToggle != null) {
                    // The current configuration is passed on so the toggle can reload its
                    // resources.
                    mDrawerToggle.onConfigurationChanged(mActivity.getResources().getConfiguration());
                }
                break;
            case destroy:
                if (mDrawerToggle != null) {
                    // After this a later create builds a new toggle and registers it once more.
                    mDrawerLayout.removeDrawerListener(mDrawerToggle);
                    mDrawerToggle = null;
                }
                break;
        }
    }

    private void setupDrawerToggle() {
        // Both create and postCreate call this; the toggle from the first call is kept, so it is
        // registered with the drawer only once.
        if (mDrawerToggle != null) {
            return;
        }
        mDrawerLayout = mActivity.findViewById(R.id.activity_drawerLayout);
        if (mDrawerLayout == null) {
            return;
        }
        // No open and close descriptions (0): the navigation button keeps the toolbar's own.
        Toolbar toolbar = mActivity.findViewById(R.id.activity_toolbar);
        if (toolbar != null) {
            mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, toolbar, 0, 0);
        } else {
            // Without a toolbar the toggle works through the activity's action bar.
            mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, 0, 0);
        }
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }
}
