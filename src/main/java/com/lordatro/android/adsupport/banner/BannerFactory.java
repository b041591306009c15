/*
 * Static factory methods build each banner provider from its settings and pass it through wrap,
 * which layers backoff over logging over the real provider. The two nested classes adapt the
 * generic backoff and logging providers to the BannerProvider type. The logging one also wraps
 * each delivered ad so its lifecycle calls are logged.
 */
package com.lordatro.android.adsupport.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.BackoffProvider;
import com.lordatro.android.adsupport.LoggingProvider;

/**
 * Utility class to create different ways to create ad providers.
 * Each ad provider is set with a default debug level and back off support to reduce the number of attempts to deliver a potentially failing ad
 */
public class BannerFactory {

    public static BannerProvider leadBolt(String p320x50, String p468x60, String p728x90) {
        return wrap(new LeadboltBannerProvider(p320x50, p468x60, p728x90));
    }

    public static BannerProvider imageAffiliate(String p320x50, String p468x60, String p728x90, String pLink) {
        return wrap(new AffiliateBannerProvider(p320x50, p468x60, p728x90, pLink));
    }

    public static BannerProvider admob(Context context) {
        return wrap(new AdMobBannerProvider(context));
    }

    public static BannerProvider facebook(String pPlacementId) {
        return wrap(new FacebookBannerProvider(pPlacementId));
    }

    public static BannerProvider debug() {
        // White background and black text.
        return debug(Color.WHITE, Color.BLACK);
    }

    public static BannerProvider debug(int pBackgroundColor, int pTextColor) {
        return wrap(new DebugBannerProvider(pTextColor, pBackgroundColor));
    }

    private static BannerProvider wrap(BannerProvider pProvider) {
        // Backoff sits outside logging, so a request skipped during backoff fails before the
        // logging layer and leaves no request log line.
        return new BannerBackoffProvider(new BannerLoggingProvider(pProvider));
    }

    static class BannerBackoffProvider extends BackoffProvider<Advertisement> implements BannerProvider {

        public BannerBackoffProvider(BannerProvider pProvider) {
            super(pProvider);
        }
    }

    static class BannerLoggingProvider extends LoggingProvider<Advertisement> implements BannerProvider {

        BannerLoggingProvider(BannerProvider pProvider) {
            super(pProvider);
        }

        @Override
        protected Advertisement createLoggingWrapper(final Advertisement pResult) {
            // Each call is logged at debug level and then passed on unchanged to the wrapped ad.
            return new Advertisement() {
                @Override
                public View view() {
                    debug("View requested for advertisement created by " + mWrapped);
                    try {
                        return pResult.view();
                    } catch (Exception e) {
                        Log.e("advertisement",
                                String.format("Creating view for provider %s failed with %s. Defaulting to empty view", mWrapped, e), e);
                        // Falls back to an empty view in the activity of the latest request, so a
                        // failing view() does not throw to the caller.
                        return new View(mCurrentActivity);
                    }
                }

                @Override
                public void resume() {
                    debug("Resume requested for advertisement created by " + mWrapped);
                    pResult.resume();
                }

                @Override
                public void pause() {
                    debug("Pause requested for advertisement created by " + mWrapped);
                    pResult.pause();
                }

                @Override
                public void release() {
                    debug("Release requested for advertisement created by " + mWrapped);
                    pResult.release();
                }
            };
        }

    }

}
