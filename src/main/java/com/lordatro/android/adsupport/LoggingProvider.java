/*
 * Decorates another provider with debug logs for each request, success and failure. A subclass
 * wraps each successful ad so that later calls on it can be logged too, and the activity of the
 * latest request is kept for such subclasses.
 */
package com.lordatro.android.adsupport;

import android.app.Activity;
import android.util.Log;

/**
 * Logs into debug level info problems on the ad lifecycle
 */
public abstract class LoggingProvider<V> implements AdvertisementProvider<V> {
    protected final AdvertisementProvider mWrapped;
    protected Activity mCurrentActivity;

    public LoggingProvider(AdvertisementProvider pProvider) {
        mWrapped = pProvider;
    }

    @Override
    public void create(final Activity pActivity, final AdvertisementListener<V> pCallback) {
        debug("Requesting new advertisement using provider " + mWrapped);
        // Overwritten on each request, so it holds the activity of the most recent create call,
        // not necessarily the one a given ad came from.
        mCurrentActivity = pActivity;
        mWrapped.create(pActivity, new AdvertisementListener<V>() {

            @Override
            public void onSuccess(V pResult) {
                debug("New advertisement created by " + mWrapped);
                // Successful ads reach the caller only through the subclass's wrapper.
                pCallback.onSuccess(createLoggingWrapper(pResult));
            }

            @Override
            public void onFailure(String pReason, Throwable pException) {
                debug("No advertisement created by " + mWrapped + ". Reason:" + pReason);
                pCallback.onFailure(pReason, pException);
            }
        });
    }

    @Override
    public String toString() {
        return super.toString() + "(wrapped=" + mWrapped.toString() + ")";
    }

    /**
     * Creates the ad wrapper which will log any call made to the ad
     * 
     * @param pResult the ad to wrap
     * @return the wrapped ad
     */
    protected abstract V createLoggingWrapper(V pResult);

    protected void debug(String pString) {
        debug(pString, null);
    }

    /**
     * A null exception logs the message alone.
     */
    protected void debug(String pString, Throwable pException) {
        if (pException == null) {
            Log.d("advertisement", pString);
        } else {
            Log.d("advertisement", pString, pException);
        }
    }

}
