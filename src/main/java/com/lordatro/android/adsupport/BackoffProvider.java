/*
 * Wraps another provider and, after any failure, answers the next five requests with an immediate
 * failure instead of calling it. BackoffSupport holds the count that both paths share: the wrapped
 * provider's failure callback sets it, and each skipped request lowers it.
 */
package com.lordatro.android.adsupport;

import android.app.Activity;

/**
 * Skips potentially failing ad creation attempts if the latest attempt has failed
 */
public class BackoffProvider<V> implements AdvertisementProvider<V> {
    private final BackoffSupport mBackoffSupport = new BackoffSupport();
    private final AdvertisementProvider<V> mWrapped;

    public BackoffProvider(AdvertisementProvider<V> pProvider) {
        mWrapped = pProvider;
    }

    @Override
    public void create(final Activity pActivity, final AdvertisementListener<V> pCallback) {
        // Trace after a failure: the counter is 5, and each of the next five calls lowers it (4,
        // 3, 2, 1, 0) and fails. The sixth call reaches the wrapped provider again.
        if (mBackoffSupport.ready()) {
            mWrapped.create(pActivity, new AdvertisementListener<V>() {

                @Override
                public void onSuccess(V pResult) {
                    pCallback.onSuccess(pResult);
                }

                @Override
                public void onFailure(String pReason, Throwable pException) {
                    mBackoffSupport.backoff();
                    pCallback.onFailure(pReason, pException);
                }
            });
        } else {
            // The message shows the count left after this call's decrement, so the first skipped
            // request reports 4.
            pCallback.onFailure(mWrapped + " has previously failed to provide a result. Will backoff for the next " + mBackoffSupport.getThreshold()
                    + " attempts", null);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[wrapped=" + mWrapped + ", threshold=" + mBackoffSupport.getThreshold() + "]";
    }

    /**
     * Simple declining threshold counter to reduce the number of calls
     */
    private class BackoffSupport {

        private int mBackoffThreshold = 0;

        public boolean ready() {
            if (mBackoffThreshold == 0) {
                return true;
            }
            mBackoffThreshold--;
            return false;
        }

        public void backoff() {
            mBackoffThreshold = 5;
        }

        public int getThreshold() {
            return mBackoffThreshold;
        }
    }
}
