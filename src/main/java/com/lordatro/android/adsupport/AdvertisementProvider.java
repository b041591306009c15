package com.lordatro.android.adsupport;

import android.app.Activity;

/**
 * Interface for creating ads for Android.
 * 
 * {@link Advertisement} ads are delivered using this interface.
 * Ads should be created using the {@link #create(Activity, AdvertisementListener)} method only as some ads must be bootstrapped from the UI thread
 * 
 */
public interface AdvertisementProvider<V> {

    /**
     * Exactly one of the two callbacks is expected per create call.
     */
    interface AdvertisementListener<V> {

        void onSuccess(V pResult);

        /**
         * pException may be null when the failure has no underlying exception.
         */
        void onFailure(String pReason, Throwable pException);
    }

    /**
     * Creates and ad or fail trying.
     * This method is designed to be call on the UI thread if required since bootstrapping some advertisement
     * systems can only be done there
     * 
     * @param pCallback callback to abstract away ad failures
     */
    void create(final Activity pActivity, final AdvertisementListener<V> pCallback);
}
