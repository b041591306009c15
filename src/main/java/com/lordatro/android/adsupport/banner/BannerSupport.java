/*
 * Shows one banner advertisement in a parent view group of an activity, taking providers one at a
 * time from an iterator. refreshAdvertisement asks next() for a provider. With none, it drops the
 * current banner. Otherwise it runs create on the UI thread; on success it pauses and releases the
 * old banner, stores the new one, shows its view and calls refresh with mDefaultRefreshTime. No
 * provider, reported failures and exceptions from create all call refresh with mRetryAfter
 * instead. The constructor is private, so instances come only from the nested builder.
 */
package com.lordatro.android.adsupport.banner;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lordatro.android.adsupport.AdSupport;
import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;
import com.lordatro.android.adsupport.Dimension;
import com.lordatro.android.core.state.State;
import com.lordatro.android.core.state.StateListener;

import java.util.Iterator;

public class BannerSupport extends AdSupport<BannerProvider, Advertisement> implements StateListener {

    /**
     * Looked up in the activity each time the banner view is replaced or sized; if no view has
     * this id, those steps do nothing.
     */
    private final int mParentViewGroupId;
    private Advertisement mAdvertisement;

    private BannerSupport(final Activity pActivity, final int pParentViewGroupId, final Iterator<BannerProvider> pBannerProviders) {
        super(pActivity, pBannerProviders);
        mParentViewGroupId = pParentViewGroupId;
        // An id of 0 turns the banner off regardless of the inherited flag, since there is nowhere
        // to put the view.
        mEnabled = mEnabled && (pParentViewGroupId != 0);
    }

    @Override
    public void stateChanged(final State pState) {
        // Only these four states are handled; any other state is ignored.
        switch (pState) {
            case pause:
                onPause();
                break;
            case resume:
                onResume();
                break;
            case configurationChanged:
                onConfigurationChanged();
                break;
            case destroy:
                onDestroy();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEnabled()) {
            // Sets the parent's minimum height from the resolved dimension on every resume, so the
            // space is reserved whether or not a banner view is present yet.
            ensureAdvertisementHasEnoughSpace();
        }
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        // As in onResume, only an enabled banner sets the minimum height again for the new screen
        // size.
        if (isEnabled()) {
            ensureAdvertisementHasEnoughSpace();
        }
    }

    @Override
    protected boolean hasAdvertisements() {
        return mAdvertisement != null;
    }

    @Override
    protected void release() {
        if (mAdvertisement != null) {
            // Detaches first: replaceAdView(null) empties and hides the parent. When already on
            // the UI thread, runOnUiThread runs it at once, before the advertisement is released.
            replaceAdView(null);
            mAdvertisement.release();
            mAdvertisement = null;
        }
    }

    @Override
    protected void pause() {
        if (mAdvertisement != null) {
            mAdvertisement.pause();
        }
    }

    @Override
    protected void resume() {
        if (mAdvertisement != null) {
            mAdvertisement.resume();
        }
    }

    @Override
    protected void refreshAdvertisement() {
        final BannerProvider provider = next();
        if (provider == null) {
            // With no provider, a shown banner is paused and released on the UI thread, which also
            // hides the parent; with no banner held there is nothing to undo.
            if (mAdvertisement != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                        release();
                    }
                });
            }
            Log.d("advertisement", "No provider present. Scheduling a refresh after " + mRetryAfter + " seconds");
            refresh(mRetryAfter);
        } else {
            // Providers build Android views inside create, so the call is made on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Provider failures thrown from create are logged and retried after the
                        // retry delay, as onFailure does.
                        provider.create(mActivity, new AdvertisementProvider.AdvertisementListener<Advertisement>() {
                            @Override
                            public void onSuccess(final Advertisement pResult) {
                                // The swap is posted to the UI thread. The old banner is paused
                                // and released before the new one is stored, so only one banner is
                                // held at a time.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pause();
                                        release();
                                        mAdvertisement = pResult;
                                        replaceAdView(pResult.view());
                                        refresh(mDefaultRefreshTime);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final String pReason, final Throwable pError) {
                                // A failed load keeps the current banner on screen and only
                                // requests another refresh.
                                Log.e("advertisement", "No ads retrieved from " + provider + ". Reason was " + pReason + ". Will retry in " + mRetryAfter + " seconds");
                                refresh(mRetryAfter);
                            }
                        });
                    } catch (final Throwable t) {
                        Log.e("error", "Create ad", t);
                        refresh(mRetryAfter);
                    }
                }
            });
        }
    }

    /**
     * Clears the parent, then either hides it for a null view or adds the new view and makes the
     * parent visible if it was GONE; an INVISIBLE parent stays invisible. Errors are logged, not
     * thrown.
     */
    private void replaceAdView(final View pNewAdView) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(mParentViewGroupId);
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                        if (pNewAdView == null) {
                            viewGroup.setVisibility(View.GONE);
                        } else {
                            viewGroup.addView(pNewAdView);
                            if (viewGroup.getVisibility() == View.GONE) {
                                viewGroup.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (final Throwable t) {
                    Log.e("error", "remove from view", t);
                }
            }
        });
    }

    private void ensureAdvertisementHasEnoughSpace() {
        try {
            // Runs on the calling thread. The height is converted from dp to pixels, so 50 dp at
            // density 2.0 becomes 100 px; any exception is logged and the old height kept.
            Dimension dimension = Dimension.resolve(mActivity);
            final ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(mParentViewGroupId);
            if (viewGroup != null) {
                viewGroup.setMinimumHeight((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dimension.getHeight(),
                        mActivity.getResources().getDisplayMetrics()));
            }
        } catch (Exception e) {
            Log.e("BannerSupport", "Could not set dimensions on parent view", e);
        }
    }

    /**
     * Creates a {@link com.lordatro.android.adsupport.banner.BannerSupport} object to maintain control of the given activity.
     */
    public static class BannerSupportBuilder {

        /**
         * The single instance being configured; build returns this same object each time, so
         * setters called after build still change it.
         */
        private final BannerSupport mBannerSupport;

        /**
         * Create.
         * @param pActivity The activity in which advertisement views should be added
         * @param pParentViewGroupId The view group in which advertisement views should be added
         * @param pBannerProviders Providers to fetch ads
         * @return A builder allowing further configuration
         */
        public static BannerSupportBuilder createBuilder(final Activity pActivity, final int pParentViewGroupId, final Iterator<BannerProvider> pBannerProviders) {
            return new BannerSupportBuilder(pActivity, pParentViewGroupId, pBannerProviders);
        }

        private BannerSupportBuilder(final Activity pActivity, final int pParentViewGroupId, final Iterator<BannerProvider> pBannerProviders) {
            mBannerSupport = new BannerSupport(pActivity, pParentViewGroupId, pBannerProviders);
        }

        /**
         * Value passed to refresh after a banner loads successfully.
         */
        public BannerSupportBuilder refreshTime(final int pDefaultRefreshTime) {
            mBannerSupport.mDefaultRefreshTime = pDefaultRefreshTime;
            return this;
        }

        /**
         * Value passed to refresh when no provider is available, a load fails or create throws.
         */
        public BannerSupportBuilder retryDelay(final int pRetryAfter) {
            mBannerSupport.mRetryAfter = pRetryAfter;
            return this;
        }

        public BannerSupportBuilder enable(final boolean pEnabled) {
            // Replaces the flag outright, including the result of the constructor's zero-id check.
            mBannerSupport.mEnabled = pEnabled;
            return this;
        }

        public BannerSupport build() {
            return mBannerSupport;
        }
    }
}
