/*
 * Builds Google Mobile Ads banners from an ad unit ID read from the application's manifest
 * meta-data. The constructor reads the ID and initializes the SDK. Each create then loads a smart
 * banner whose listener reports either success, with an Advertisement that forwards resume, pause
 * and release to the AdView, or failure with a readable reason. Sizing is left to the SDK, so the
 * result is not wrapped.
 */
package com.lordatro.android.adsupport.banner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.lordatro.android.adsupport.AbstractAdvertisementProvider;
import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.Dimension;

class AdMobBannerProvider extends AbstractAdvertisementProvider<Advertisement> implements BannerProvider {

    /**
     * Null when the manifest has no such meta-data entry or the package lookup failed; create then
     * fails on every call.
     */
    private String mAdUnit;

    AdMobBannerProvider(Context pContext) {
        try {
            // GET_META_DATA is needed for metaData to be filled; without it the bundle would be
            // null.
            ApplicationInfo ai = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            Object adUnit = bundle == null ? null : bundle.get("com.lordatro.android.ads.admob.adunit");
            // Read as an Object and converted with toString(), so a meta-data value of a
            // non-string type still yields an ID.
            mAdUnit = adUnit == null ? null : adUnit.toString();
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(pContext);
        } catch (PackageManager.NameNotFoundException e) {
            // On this path the ad unit stays null and the SDK is not initialized.
            e.printStackTrace();
        }
    }

    @Override
    protected void create(Activity pActivity, final AdvertisementListener<Advertisement> pCallback, Dimension pDimension) {
        final AdView view = new AdView(pActivity);
        // Reported through the callback rather than thrown, so wrappers such as the backoff
        // provider count it as a failure.
        if (mAdUnit == null) {
            pCallback.onFailure("No adUnitId specified", null);
        } else {

            view.setAdUnitId(mAdUnit);

            // The smart banner size is chosen by the SDK, and the Dimension argument plays no part
            // here.
            view.setAdSize(AdSize.SMART_BANNER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Success is reported only once the ad has loaded, asynchronously after
                    // loadAd.
                    pCallback.onSuccess(new Advertisement() {

                        @Override
                        public View view() {
                            return view;
                        }

                        @Override
                        public void resume() {
                            view.resume();
                        }

                        @Override
                        public void pause() {
                            view.pause();
                        }

                        @Override
                        public void release() {
                            view.destroy();
                        }

                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError pAdError) {
                    int errorCode = pAdError.getCode();
                    String reason = null;
                    // Maps the SDK error code to a short reason; any other code falls back to the
                    // error's own string form. The exception argument is always null here.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            reason = "Internal Server Error";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            reason = "Invalid Request";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            reason = "Network Error";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            reason = "No Fill";
                            break;
                        default:
                            reason = "Unknown. Error was " + pAdError;
                    }
                    pCallback.onFailure(reason, null);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            view.loadAd(adRequest);
        }
    }

    @Override
    protected Advertisement wrapResult(Activity pActivity, Advertisement pResult) {
        // No need to wrap as this ad handles sizing
        return pResult;
    }

}
