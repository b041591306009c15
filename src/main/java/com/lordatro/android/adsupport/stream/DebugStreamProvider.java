/*
 * Builds mNumberOfAds test advertisements, each a new TextView with its own number, and hands the
 * list to the listener synchronously. The text is set by view() and resume() and cleared by
 * pause() and release(), so a paused ad stays blank until resumed or its view is requested again.
 * A count of 0 gives an empty list; a negative count makes the ArrayList constructor throw
 * IllegalArgumentException.
 */
package com.lordatro.android.adsupport.stream;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;
import com.lordatro.android.adsupport.Dimension;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Create a number of advertisements based on a TextView.
 * On every asking for an advertisement, a new text is
 * set in the TextView to differentiate the ads.
 */
class DebugStreamProvider extends AbstractStreamProvider {

    /**
     * Static and shared by every instance: three ads on a first call get 1, 2, 3, and the next
     * call continues with 4, 5, 6.
     */
    private static final AtomicLong mCounter = new AtomicLong();

    private final int mNumberOfAds;

    DebugStreamProvider(int pNumberOfAds) {
        mNumberOfAds = pNumberOfAds;
    }

    @Override
    protected void create(Activity pActivity, AdvertisementProvider.AdvertisementListener<List<Advertisement>> pAdvertisementListener, Dimension pDimension) {
        final List<Advertisement> advertisements = new ArrayList<Advertisement>(mNumberOfAds);
        for (int index = 0; index < mNumberOfAds; index++) {
            //every advertisement wraps a textview
            final long count = mCounter.incrementAndGet();
            final TextView view = new TextView(pActivity);
            advertisements.add(new Advertisement() {

                @Override
                public View view() {
                    view.setText("This is a test ad " + count);
                    return view;
                }

                @Override
                public void resume() {
                    view.setText("This is a test ad " + count);
                }

                @Override
                public void release() {
                    view.setText("");
                }

                @Override
                public void pause() {
                    view.setText("");
                }

                // Adds the number so advertisements can be told apart in logs.
                @Override
                public String toString() {
                    return super.toString() + "(text=This is a test ad " + count + ")";
                }

            });
        }
        pAdvertisementListener.onSuccess(advertisements);
    }

}
