package com.lordatro.android.adsupport.stream;

import android.app.Activity;

import com.lordatro.android.adsupport.AbstractAdvertisementProvider;
import com.lordatro.android.adsupport.Advertisement;

import java.util.List;

/**
 * Base class for stream provider. Just creates the wrapped
 * advertisements, there is no wrapper around the streams needed
 * (yet).
 */
abstract class AbstractStreamProvider extends AbstractAdvertisementProvider<List<Advertisement>> implements StreamProvider {

    /**
     * The list is passed through unchanged; no activity-specific wrapping is applied.
     */
    @Override
    protected List<Advertisement> wrapResult(Activity pActivity, List<Advertisement> pResult) {
        return pResult;
    }
}
