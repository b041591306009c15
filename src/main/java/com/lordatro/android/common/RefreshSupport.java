/*
 * Decides when a screen's content is reloaded. The swipe gesture forces a reload, while a
 * repeating timer started in onResume and the onStart after a pause reload only when the content
 * has expired. RefreshListener does the actual loading and reports back through Callback, which
 * stops the spinner and records whether content was loaded. onPause stops the timer so it can be
 * restarted by the next onResume.
 */
package com.lordatro.android.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.concurrent.TimeUnit;

public class RefreshSupport {

    /**
     * Cap in minutes on how old content may get before a non-forced refresh reloads it.
     */
    private static final int REFRESH_THRESSHOLD = 5;
    private final Activity mActivity;
    /**
     * Start time in milliseconds of the last non-forced reload. A failure resets it to 0 so the
     * next check counts as expired.
     */
    private long mLastTimeWeLoaded;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private final int mSwipeRefreshId;
    private boolean mContentHasBeenLoaded;
    private final RefreshListener mRefreshListener;
    private final Callback mCallback;
    private final View mRootView;
    /**
     * In minutes: multiplied by 60 for the timer period in seconds and, capped, by 60000 for
     * expiry in milliseconds.
     */
    private final long mTTL;
    private ExecuteSupport.Task mTask;
    private ExecuteSupport mExecuteSupport;
    /**
     * Set only when onPause actually stopped a running timer.
     */
    private boolean mIsPaused;

    public RefreshSupport(Activity pActivity, View pRootView, long pTTL, int pSwipeRefreshId, RefreshListener pRefreshListener) {
        mActivity = pActivity;
        mRootView = pRootView;
        mTTL = pTTL;
        mRefreshListener = pRefreshListener;
        mExecuteSupport = new ExecuteSupport();
        mSwipeRefreshId = pSwipeRefreshId;
        mCallback = new Callback() {
            @Override
            public void success() {
                setIsRefreshing(false);
                mContentHasBeenLoaded = true;
            }

            @Override
            public void failure() {
                mLastTimeWeLoaded = 0;
                setIsRefreshing(false);
            }
        };
    }

    public void onStart() {
        // Looked up on every start; if the id is not found, the spinner updates do nothing and
        // swipe refresh is not wired.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(mSwipeRefreshId);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh(true);
                }
            });
        }
        // After a pause, a non-forced refresh reloads only content that has expired meanwhile.
        if (mIsPaused && mActivity != null) {
            refresh(false);
            mIsPaused = false;
        }
    }

    public void onPause() {
        if (mTask != null) {
            mTask.stop();
            mTask = null;
            mIsPaused = true;
        }
    }

    public void onResume() {
        if (mActivity != null && mTask == null) {
            // The repeating job runs once immediately and then every mTTL minutes, for example
            // every 600 seconds when mTTL is 10. It runs on a pool thread, so the refresh is
            // posted to the UI thread.
            mTask = mExecuteSupport.schedule(new Runnable() {

                @Override
                public void run() {
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refresh(false);
                            }
                        });
                    } catch (Throwable e) {
                        Log.e("refreshfragment", "exception on refresh", e);
                    }
                }
            }, mTTL * 60, TimeUnit.SECONDS);
        }
    }

    public void refresh(boolean pForce) {
        if (mRootView != null && mActivity != null) {
            if (pForce) {
                setIsRefreshing(true);
                // Forced refreshes do not update mLastTimeWeLoaded, so they do not delay the next
                // timed reload.
                mRefreshListener.refresh(true, mCallback);
            } else if (isResourceExpired()) {
                // The timestamp is taken before loading starts, so a timer tick during a slow load
                // does not start a second load.
                mLastTimeWeLoaded = System.currentTimeMillis();
                setIsRefreshing(true);
                mRefreshListener.refresh(false, mCallback);
            }
        }
    }

    private void setIsRefreshing(boolean pSetRefreshing) {
        // The spinner is changed only when its state differs from the requested one.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing() != pSetRefreshing) {
            mSwipeRefreshLayout.setRefreshing(pSetRefreshing);
        }
    }


    private boolean isResourceExpired() {
        // Example: mTTL 10 gives min(5, 10) = 5 minutes = 300000 ms, so content loaded 4 minutes
        // ago is still fresh. Until the first success, content always counts as expired.
        return (System.currentTimeMillis() - mLastTimeWeLoaded > Math.min(REFRESH_THRESSHOLD, mTTL) * 60 * 1000) || !mContentHasBeenLoaded;
    }


    public interface RefreshListener {
        void refresh(boolean pForce, Callback pCallback);
    }

    public interface Callback {

        void success();

        void failure();
    }
}
