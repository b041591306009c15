package com.lordatro.android.common.widget.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds its view once and hands the same view back each time the fragment needs one again, for
 * example when a pager or the back stack brings the fragment back.
 */
public abstract class CachingFragment extends Fragment {

    private View mView;

    @Override
    public final View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // The view is built on the first call only; later calls ignore the inflater, container and
        // saved state.
        if (mView == null) {
            mView = onCreateViewImpl(pInflater, pContainer, pSavedInstanceState);
        } else if (mView.getParent() instanceof ViewGroup) {
            // The kept view may still sit in the container of its last use.
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // The same instance each time, so whatever state its views hold carries over.
        return mView;
    }

    /**
     * Called once per fragment instance; the view it returns is kept.
     */
    protected abstract View onCreateViewImpl(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState);
}
