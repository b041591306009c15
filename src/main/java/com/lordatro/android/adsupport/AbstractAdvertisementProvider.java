/*
 * Resolves the banner Dimension from the activity's screen width and hands it to the subclass's
 * three-argument create. A successful ad passes through wrapResult before reaching the caller,
 * while failures go through unchanged. The public create is final, so every caller gets this
 * sizing step.
 */
package com.lordatro.android.adsupport;

import android.app.Activity;

/**
 * Abstract {@link AdvertisementProvider} that takes care of sizing the wrap the created ads in an adequate content view
 */
public abstract class AbstractAdvertisementProvider<V> implements AdvertisementProvider<V> {

    @Override
    public final void create(final Activity pActivity, final AdvertisementListener<V> pCallback) {
        this.create(pActivity, new AdvertisementListener<V>() {

            @Override
            public void onSuccess(V pResult) {
                pCallback.onSuccess(wrapResult(pActivity, pResult));
            }

            @Override
            public void onFailure(String pReason, Throwable pException) {
                pCallback.onFailure(pReason, pException);
            }
        }, Dimension.resolve(pActivity));
    }

    protected abstract void create(final Activity pActivity, final AdvertisementListener<V> pCallback,
            Dimension pDimension);

    protected abstract V wrapResult(Activity pActivity, V pResult);
}
