package com.lordatro.android.core.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentStatePagerAdapter;

/**
 * A {@link FragmentStatePagerAdapter} that survives a position without a fragment and saved state
 * it cannot restore.
 */
public abstract class SafeFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "SafeFragmentStatePager";

    public SafeFragmentStatePagerAdapter(FragmentManager pFragmentManager) {
        super(pFragmentManager);
    }

    /**
     * When getItem gives no fragment, the page stays empty: an unattached placeholder stands in,
     * which shows no view.
     */
    @Override
    public Object instantiateItem(ViewGroup pContainer, int pPosition) {
        try {
            // Any NullPointerException from the super call, including one from a null getItem,
            // gives an empty page.
            return super.instantiateItem(pContainer, pPosition);
        } catch (NullPointerException e) {
            Log.w(TAG, "No fragment for position " + pPosition, e);
            // A new placeholder each time; it is never added, so destroyItem skips it.
            return new EmptyPage();
        }
    }

    @Override
    public void destroyItem(ViewGroup pContainer, int pPosition, Object pObject) {
        // The placeholder was never added, so there is nothing to remove or save.
        if (!(pObject instanceof EmptyPage)) {
            super.destroyItem(pContainer, pPosition, pObject);
        }
    }

    /**
     * Saved state whose fragments no longer exist is dropped, and the pages are built afresh.
     */
    @Override
    public void restoreState(Parcelable pState, ClassLoader pLoader) {
        try {
            // Any RuntimeException counts as state that cannot be restored.
            super.restoreState(pState, pLoader);
        } catch (RuntimeException e) {
            Log.w(TAG, "Dropping pager state that could not be restored", e);
            // An empty bundle clears whatever was restored before the failure.
            super.restoreState(new Bundle(), pLoader);
        }
    }

    /**
     * Stands in for a missing fragment; never added to the fragment manager.
     */
    private static final class EmptyPage extends Fragment {
    }
}
