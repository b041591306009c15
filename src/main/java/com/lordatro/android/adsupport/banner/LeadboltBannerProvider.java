/*
 * Builds a banner as a WebView with JavaScript on and a transparent background, loading an inline
 * HTML page whose script tag gets a section id chosen by the requested dimension. The returned
 * Advertisement destroys the WebView on release, and pause and resume do nothing. Success is
 * reported right after loadData, which loads asynchronously, so page load errors never reach
 * onFailure.
 */
package com.lordatro.android.adsupport.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;
import com.lordatro.android.adsupport.Dimension;

/**
 * @see {@link com.lordatro.android.adsupport.AdvertisementProvider}
 */
class LeadboltBannerProvider extends AbstractBannerProvider {

    /**
     * Section ids for the three banner sizes, picked by resolveAd.
     */
    private final String mP320x50;
    private final String mP468x60;
    private final String mP728x90;

    /**
     * Create a provider for Leadbolt.
     *
     * @param pP320x50 Provider id of banner size 320x50
     * @param pP468x60 Provider id of banner size 468x60
     * @param pP728x90 Provider id of banner size 728x90
     */
    public LeadboltBannerProvider(final String pP320x50, final String pP468x60, final String pP728x90) {
        mP320x50 = pP320x50;
        mP468x60 = pP468x60;
        mP728x90 = pP728x90;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void create(final Activity pActivity, final AdvertisementProvider.AdvertisementListener<Advertisement> pAdvertisementCallback, final Dimension pDimension) {
        final WebView wv = new WebView(pActivity);
        // The page only pulls in a script, so without JavaScript nothing would render.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.loadData("<html><body style='margin:0;padding:0;'><script type=\"text/javascript\" src=\"https://ad.leadboltads.net/show_app_ad.js?section_id="
                        + resolveAd(pDimension) + "\"></script></body></html>",
                "text/html", "utf-8");

        final Advertisement advertisement = new Advertisement() {

            @Override
            public void resume() {
            }

            @Override
            public void release() {
                // After destroy the WebView must not be used or shown again.
                wv.destroy();
            }

            @Override
            public void pause() {
            }

            @Override
            public View view() {
                return wv;
            }

        };
        pAdvertisementCallback.onSuccess(advertisement);
    }

    /**
     * Compares by equals: LARGE gives the 728x90 id, MEDIUM the 468x60 id, and any other dimension
     * falls back to the 320x50 id.
     */
    private String resolveAd(final Dimension pDimension) {
        if (pDimension.equals(Dimension.LARGE)) {
            return mP728x90;
        } else if (pDimension.equals(Dimension.MEDIUM)) {
            return mP468x60;
        }
        return mP320x50;
    }

}
