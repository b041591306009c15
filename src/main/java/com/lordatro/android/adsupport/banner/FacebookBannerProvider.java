/*
 * Banner provider whose create reports failure on each call, passing a fixed reason and a new
 * exception to the callback without building any view.
 */
package com.lordatro.android.adsupport.banner;

import android.app.Activity;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;
import com.lordatro.android.adsupport.Dimension;

class FacebookBannerProvider extends AbstractBannerProvider {

    private final String mPlacementId;

    /**
     * @param pPlacementId The Facebook placement id
     */
    FacebookBannerProvider(final String pPlacementId) {
        mPlacementId = pPlacementId;
    }

    @Override
    protected void create(final Activity pActivity, final AdvertisementProvider.AdvertisementListener<Advertisement> pAdvertisementCallback, final Dimension pDimension) {
        //TODO implement facebook banner provider
        pAdvertisementCallback.onFailure("Not implemented", new Exception());
    }
}
