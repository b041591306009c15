/*
 * Schedules ad refreshes for an activity by tying a single delayed task to the activity lifecycle,
 * and lets subclasses pull providers one at a time from an iterator through next(). onResume
 * resumes the ads and schedules a refresh, while onPause and onDestroy cancel the pending task.
 * Each run of refreshAdvertisement records its time, so the next resume can choose a shorter or
 * zero delay. RefreshIterator lets the provider list be walked again once it is used up.
 */
package com.lordatro.android.adsupport;

import android.app.Activity;
import android.util.Log;

import com.lordatro.android.common.ExecuteSupport;
import com.lordatro.android.common.utils.DeviceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AdSupport<P extends AdvertisementProvider<V>, V> extends ExecuteSupport {

    protected final Activity mActivity;
    private final Iterator<P> mProviders;
    protected boolean mEnabled;
    protected int mDefaultRefreshTime = 60;
    protected int mRetryAfter = 30;
    private ExecuteSupport.Task mTask;
    private long mLastRefresh = 0;

    public AdSupport(Activity pActivity, Iterator<P> pProviders) {
        mActivity = pActivity;
        mProviders = pProviders;
		// Disabled when there is no activity or the app runs on an emulator; onResume and
		// onConfigurationChanged then do nothing.
		mEnabled = pActivity != null && !DeviceUtil.isEmulator();
    }

    public final boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Returns null once the iterator has no more providers; with a RefreshIterator that happens
     * only when its element list is null or empty.
     */
    protected final P next() {
        if (mProviders.hasNext()) {
            return mProviders.next();
        }
        return null;
    }

    public void onResume() {
        if (isEnabled()) {
            Log.d("advertisement", "Resuming " + this.getClass());
            resume();
            int delay = 0;
            // The refresh time is in seconds, so it is scaled to milliseconds. Example: with the
            // default 60 s, a refresh 20 s ago gives a delay of 60 / 4 = 15 s, while one 90 s ago,
            // or none yet, gives 0.
            if (mLastRefresh > 0 && mLastRefresh + mDefaultRefreshTime * 1000 > System.currentTimeMillis()) {
                delay = mDefaultRefreshTime / 4;
            }
            // When ads already exist, the retry interval (30 s by default) replaces the computed
            // delay.
            if (hasAdvertisements()) {
                refresh(mRetryAfter);
            } else {
                refresh(delay);
            }
        } else {
            Log.d("advertisement", this.getClass() + " is not enabled, so no need to refresh the ad");
        }
    }

    public void onConfigurationChanged() {
        if (isEnabled()) {
            // Drops the current ads and loads new ones at once, so they are rebuilt for the new
            // configuration.
            release();
            refreshAdvertisement();
        }
    }

    public void onPause() {
        Log.d("advertisement", "Pausing " + this.getClass());
        stopTask();
        pause();
    }

    private void stopTask() {
        if (mTask != null) {
            mTask.stop();
            mTask = null;
        }
    }

    public void onDestroy() {
        Log.d("advertisement", "Destroying " + this.getClass());
        stopTask();
        release();
    }

    protected abstract boolean hasAdvertisements();

    protected abstract void resume();

    protected abstract void pause();

    protected abstract void release();

    protected abstract void refreshAdvertisement();

    /**
     * Synchronized so only one scheduled task is kept: any pending one is stopped before the new
     * one replaces it. The delay is in seconds.
     */
    protected synchronized void refresh(int pDelay) {
        if (mTask != null) {
            mTask.stop();
        }
        mTask = execute(new Runnable() {
            @Override
            public void run() {
                refreshAdvertisement();
                mLastRefresh = System.currentTimeMillis();
            }
        }, pDelay, TimeUnit.SECONDS);
    }

    /**
     * Default implementation of an iterator that refreshes every elements from the {@link #elements()} list every time the {@link #hasNext()} method finds
     * no data.
     * Elements are consumed by the delegate Iterator.
     * 
     * @param <E> the elements type
     */
    public static abstract class RefreshIterator<E> implements Iterator<E> {

        private Iterator<E> mIterator;

        /**
         * @return a Collection of elements that should go through this iterator
         */
        protected abstract List<E> elements();

        /**
         * Once the current pass is used up, it asks elements() for a fresh list, so a non-empty
         * list is walked over and over without end.
         */
        @Override
        public boolean hasNext() {
            if (mIterator != null && mIterator.hasNext()) {
                return true;
            }
            List<E> elements = elements();
            if (elements != null && !elements.isEmpty()) {
                mIterator = elements.iterator();
                return mIterator.hasNext();
            }
            return false;
        }

        @Override
        public E next() {

            // Returns null instead of throwing when there are no elements.
            if (hasNext()) {
                try {
                    return mIterator.next();
                } catch (Exception e) {
                    // eat by design
                }
            }
            return null;
        }

        @Override
        public void remove() {

        }
    }
}
