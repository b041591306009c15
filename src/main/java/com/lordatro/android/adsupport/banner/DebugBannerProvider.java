/*
 * Builds a local test banner: a centered TextView in the given colors, labelled with a running
 * number and fixed to the requested dimension's height. It is wrapped in an Advertisement whose
 * pause, resume and release do nothing. Success is reported synchronously through the callback, so
 * this provider never reports a failure.
 */
package com.lordatro.android.adsupport.banner;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;
import com.lordatro.android.adsupport.Dimension;

import java.util.concurrent.atomic.AtomicLong;

/**
 * @see {@link com.lordatro.android.adsupport.AdvertisementProvider}
 */
class DebugBannerProvider extends AbstractBannerProvider {

    /**
     * Static, so numbering continues across all instances: the first banner made in the process
     * shows 1, the next 2, and so on.
     */
    private static final AtomicLong mCounter = new AtomicLong();

    private final int mForegroundColor;
    private final int mBackgroundColor;

    public DebugBannerProvider(final int pForegroundColor, final int pBackgroundColor) {
        mForegroundColor = pForegroundColor;
        mBackgroundColor = pBackgroundColor;
    }

    @Override
    protected void create(final Activity pActivity, final AdvertisementProvider.AdvertisementListener<Advertisement> pAdvertisementCallback, final Dimension pDimension) {
        final TextView view = new TextView(pActivity);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(mForegroundColor);
        view.setBackgroundColor(mBackgroundColor);
        view.setText("This is a test ad " + mCounter.incrementAndGet());
        // Fixes the height to the requested dimension's dp height in pixels, so the debug banner
        // always has that height.
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDimension.getHeight(), pActivity.getResources().getDisplayMetrics());
        view.setMinimumHeight(height);
        view.setHeight(height);
        view.setMaxHeight(height);
        // The lifecycle methods are empty; after release the TextView keeps its text and colors.
        final Advertisement advertisement = new Advertisement() {

            @Override
            public void resume() {
            }

            @Override
            public void release() {
            }

            @Override
            public void pause() {
            }

            @Override
            public View view() {
                return view;
            }

        };
        // Invoked on the caller's thread before create returns.
        pAdvertisementCallback.onSuccess(advertisement);
    }

}
