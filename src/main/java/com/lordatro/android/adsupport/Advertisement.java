package com.lordatro.android.adsupport;

import android.view.View;

/**
 * Ad loaded from an {@link AdvertisementProvider}
 * 
 */
public interface Advertisement {

    /**
     * @return the view to render the ad
     */
    View view();

    /**
     * resume, pause and release follow the host activity's lifecycle; release ends the ad.
     */
    void resume();

    void pause();

    void release();

}
