/*
 * Fetches lists of stream advertisements from a sequence of providers and feeds them into a
 * RecyclerView wrapper adapter. refreshAdvertisement takes the next provider. When there is none,
 * it drops any held ads and schedules a retry. Otherwise it creates ads on the UI thread; on
 * success it releases the old ads, stores the new list, pushes it to the current wrapper adapter
 * and schedules the next refresh, and on failure it schedules a retry. mAdvertisements and
 * mCurrentAdapter are replaced only inside UI-thread runnables. The builder fills in placements,
 * timings and padding on one instance before use.
 */
package com.lordatro.android.adsupport.stream;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.adsupport.AdSupport;
import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;

import java.util.Iterator;
import java.util.List;

public class StreamSupport extends AdSupport<StreamProvider, List<Advertisement>> {
    /**
     * Ads currently shown; null while none are held, and an empty list counts as no ads in
     * hasAdvertisements.
     */
    private List<Advertisement> mAdvertisements;
    /**
     * Must be set through adPlacements with at least one entry before addStreamAds is called,
     * because its last entry is read there as the minimum item count.
     */
    private List<Integer> mPossibleAdPlacements;
    private int mLeftPadding;
    private int mRightPadding;
    /**
     * Only the wrapper most recently returned by addStreamAds is kept, and only it receives later
     * ad lists.
     */
    private RecyclerViewStreamSupportAdapter mCurrentAdapter;

    private StreamSupport(Activity pActivity, Iterator<StreamProvider> pProviders) {
        super(pActivity, pProviders);
    }


    @Override
    protected boolean hasAdvertisements() {
        return mAdvertisements != null && mAdvertisements.size() > 0;
    }


    @Override
    protected void release() {
        // Each held ad is released in list order; nothing happens when no list is held.
        doCommandOnAdvertisements(new Command() {
            @Override
            public void execute(Advertisement ad) {
                ad.release();
            }
        });
    }

    @Override
    protected void resume() {
        doCommandOnAdvertisements(new Command() {
            @Override
            public void execute(Advertisement ad) {
                ad.resume();
            }
        });
    }

    @Override
    protected void pause() {
        doCommandOnAdvertisements(new Command() {
            @Override
            public void execute(Advertisement ad) {
                ad.pause();
            }
        });
    }


    private interface Command {
        void execute(Advertisement ad);
    }

    /**
     * The null check lets release, pause and resume run before any ads have arrived or after they
     * were cleared.
     */
    private void doCommandOnAdvertisements(Command pCommand) {
        if (mAdvertisements != null) {
            for (Advertisement ads : mAdvertisements) {
                pCommand.execute(ads);
            }
        }
    }

    @Override
    protected void refreshAdvertisement() {
        // A null provider is treated as having nothing to load from right now.
        final StreamProvider provider = next();
        if (provider == null) {
            // Held ads are released and the adapter is told newAds(null) on the UI thread, so the
            // stream stops showing stale ads while the retry waits.
            if (mAdvertisements != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        release();
                        mAdvertisements = null;
                        if(mCurrentAdapter != null) {
                            mCurrentAdapter.newAds(null);
                        }
                    }
                });
            }
            Log.d("advertisement", "No provider present. Scheduling a refresh after " + mRetryAfter + " seconds");
            refresh(mRetryAfter);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // create is started on the UI thread; onSuccess posts its work back to the UI
                    // thread again before touching shared state.
                    provider.create(mActivity, new AdvertisementProvider.AdvertisementListener<List<Advertisement>>() {
                        @Override
                        public void onSuccess(final List<Advertisement> pResult) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The previous ads are released before the reference is
                                    // replaced, because afterwards nothing points to them.
                                    release();
                                    mAdvertisements = pResult;
                                    if (mCurrentAdapter != null) {
                                        mCurrentAdapter.newAds(pResult);
                                    }
                                    // A successful load waits the normal refresh time, while every
                                    // failure path waits mRetryAfter instead.
                                    refresh(mDefaultRefreshTime);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String pReason, Throwable pThrowable) {
                            // A failure keeps whatever ads are already shown and only schedules
                            // another attempt.
                            Log.e("advertisement", "No ads retrieved from " + provider + ". Reason was " + pReason + ". Will retry in " + mRetryAfter + " seconds");
                            refresh(mRetryAfter);
                        }
                    });
                }
            });
        }
    }

    public RecyclerView.Adapter addStreamAds(RecyclerView.Adapter pAdapter) {
        return addStreamAds(pAdapter, 0, 0);
    }

    public RecyclerView.Adapter addStreamAds(RecyclerView.Adapter pAdapter, int pLeftAdjust, int pRightAdjust) {
        // Example: with placements [3, 10, 20] and an adapter of 15 items, 15 < 20, so the
        // original adapter is returned unwrapped and mCurrentAdapter is left unchanged.
        int lastAd = mPossibleAdPlacements.get(mPossibleAdPlacements.size() - 1);
        if (pAdapter.getItemCount() < lastAd) {
            return pAdapter;
        }
        RecyclerViewStreamSupportAdapter wrapperAdapter = new RecyclerViewStreamSupportAdapter(pAdapter, mPossibleAdPlacements, mLeftPadding, mRightPadding, pLeftAdjust, pRightAdjust);
        // Ads loaded earlier are handed to the new wrapper at once instead of waiting for the next
        // refresh.
        if (mAdvertisements != null)
            wrapperAdapter.newAds(mAdvertisements);
        mCurrentAdapter = wrapperAdapter;
        return wrapperAdapter;
    }

    /**
     * Each setter writes straight into the one StreamSupport created in the constructor, and build
     * returns that same instance, so calls made after build still change it.
     */
    public static class StreamSupportBuilder {
        private final StreamSupport mStreamSupport;

        public static StreamSupportBuilder createBuilder(Activity pActivity, Iterator<StreamProvider> pProviders) {
            return new StreamSupportBuilder(pActivity, pProviders);
        }

        private StreamSupportBuilder(Activity pActivity, Iterator<StreamProvider> pProviders) {
            mStreamSupport = new StreamSupport(pActivity, pProviders);
        }

        public StreamSupportBuilder adPlacements(List<Integer> pPlacements) {
            mStreamSupport.mPossibleAdPlacements = pPlacements;
            return this;
        }

        public StreamSupportBuilder refreshTime(int pTime) {
            mStreamSupport.mDefaultRefreshTime = pTime;
            return this;
        }

        public StreamSupportBuilder retryDelay(int pDelay) {
            mStreamSupport.mRetryAfter = pDelay;
            return this;
        }

        public StreamSupportBuilder enable(boolean enable){
            mStreamSupport.mEnabled = enable;
            return this;
        }

        public StreamSupportBuilder leftPadding(int pPadding) {
            mStreamSupport.mLeftPadding = pPadding;
            return this;
        }

        public StreamSupportBuilder rightPadding(int pPadding) {
            mStreamSupport.mRightPadding = pPadding;
            return this;
        }

        public StreamSupport build() {
            return mStreamSupport;
        }
    }

}
