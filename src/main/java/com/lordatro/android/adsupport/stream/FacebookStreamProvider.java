/*
 * Stream provider whose create reports failure on each call, passing a fixed reason and a new
 * exception to the listener without building any advertisements.
 */
package com.lordatro.android.adsupport.stream;

import android.app.Activity;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;
import com.lordatro.android.adsupport.Dimension;

import java.util.List;

class FacebookStreamProvider extends AbstractStreamProvider {

    private final String mPlacement;
    private final int mNumberOfAds;


    public FacebookStreamProvider(final String pPlacement, final int pNumberOfAds) {
        mPlacement = pPlacement;
        mNumberOfAds = pNumberOfAds;
    }

    @Override
    protected void create(final Activity pActivity, final AdvertisementProvider.AdvertisementListener<List<Advertisement>> pAdvertisementListener, final Dimension pDimension) {
        //TODO implement facebook stream provider
        pAdvertisementListener.onFailure("Not implemented", new Exception());
    }

}
