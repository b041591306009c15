/*
 * Builds stream providers and wraps each one, first in a logging layer and then in a backoff
 * layer, before handing it out. The logging layer replaces every returned advertisement with a
 * delegate that logs view and release requests. That delegate turns an exception from view() into
 * an empty View. The two nested classes bind the generic wrappers to StreamProvider so a wrapped
 * provider still has that type.
 */
package com.lordatro.android.adsupport.stream;

import android.util.Log;
import android.view.View;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.BackoffProvider;
import com.lordatro.android.adsupport.LoggingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Once stream adapters are used, always create them by
 * using the {@link StreamFactory}. That way, users will
 * get some nice logging and backoff services.
 *
 */
public class StreamFactory {

    /**
     * @see {@link FacebookStreamProvider}
     */
    public static StreamProvider facebook(final String pPlacement, final int pNumberOfAds) {
        return wrap(new FacebookStreamProvider(pPlacement, pNumberOfAds));
    }

    /**
     * @see {@link DebugStreamProvider}
     */
    public static StreamProvider debug(final int pNumberOfAds) {
        return wrap(new DebugStreamProvider(pNumberOfAds));
    }

    private static StreamProvider wrap(final StreamProvider pProvider) {
        // Logging sits inside and backoff outside; both factory methods go through this one place.
        return new StreamBackoffProvider(new StreamLoggingProvider(pProvider));
    }

    /**
     * Exists only so the backoff wrapper is a StreamProvider, which wrap must return.
     */
    static class StreamBackoffProvider extends BackoffProvider<List<Advertisement>> implements StreamProvider {

        public StreamBackoffProvider(final StreamProvider pStreamProvider) {
            super(pStreamProvider);
        }

    }

    static class StreamLoggingProvider extends LoggingProvider<List<Advertisement>> implements StreamProvider {

        StreamLoggingProvider(StreamProvider pWrapped) {
            super(pWrapped);
        }

        @Override
        protected List<Advertisement> createLoggingWrapper(final List<Advertisement> pWrapped) {
            // Builds a new list of the same size and order with one delegate per advertisement; an
            // empty list gives an empty list.
            final List<Advertisement> list = new ArrayList<Advertisement>(pWrapped.size());
            for (final Advertisement advertisement : pWrapped) {
                list.add(new Advertisement() {

                    @Override
                    public View view() {
                        debug("View requested for advertisement created by " + mWrapped);
                        try {
                            return advertisement.view();
                        } catch (Exception e) {
                            // Only Exception is caught; the blank View built on mCurrentActivity
                            // keeps a view in that slot instead of failing the list.
                            Log.e("advertisement", String.format("Creating view for provider %s failed with %s. Defaulting to empty view", mWrapped, e), e);
                            return new View(mCurrentActivity);
                        }
                    }

                    @Override
                    public void resume() {
                        // resume and pause pass straight through without logging.
                        advertisement.resume();
                    }

                    @Override
                    public void release() {
                        debug("Release requested for advertisement created by " + mWrapped);
                        advertisement.release();
                    }

                    @Override
                    public void pause() {
                        advertisement.pause();
                    }

                    @Override
                    public String toString() {
                        // Nests the wrapped advertisement's text so the chain shows in logs.
                        return super.toString() + "(wrapped=" + advertisement + ")";
                    }

                });
            }
            return list;
        }
    }

}
