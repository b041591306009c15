/*
 * Fragment base class whose final lifecycle overrides wrap the framework call and a subclass hook
 * in try/catch. Subclasses override the *Impl methods instead.
 */
package com.lordatro.android.common;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SafeFragment extends Fragment {

    @Override
    public final void onCreate(Bundle pSavedInstanceState) {
        try {
            // If super.onCreate throws, onCreateImpl is skipped and the error is swallowed
            // silently.
            super.onCreate(pSavedInstanceState);
            onCreateImpl(pSavedInstanceState);
        } catch (Throwable e) {
            //catch all exceptions to avoid crashing the app
        }
    }

    protected void onCreateImpl(Bundle pSavedInstanceState) {

    }

    @Override
    public final View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Without a container or its context, no view is created and onCreateViewImpl is not
        // called.
        if (pContainer == null || pContainer.getContext() == null) {
            return null;
        }
        return onCreateViewImpl(pInflater, pContainer);
    }

    /**
     * Receives no saved state, unlike the framework method it replaces.
     */
    protected abstract View onCreateViewImpl(LayoutInflater pInflater, ViewGroup pContainer);


    @Override
    public final void onSaveInstanceState(Bundle pSavedInstanceState) {
        try {
            // As in onCreate, a throw from super skips the subclass hook.
            super.onSaveInstanceState(pSavedInstanceState);
            onSaveInstanceStateImpl(pSavedInstanceState);
        } catch (Throwable e) {
            //catch all exceptions to avoid crashing the app
        }
    }

    protected void onSaveInstanceStateImpl(Bundle pSavedInstanceState) {

    }
}
