/*
 * Serves fixed image banners: the constructor takes one image URL per banner size and a
 * click-through link. Each create builds its own Volley request queue, loads the image that
 * matches the resolved Dimension into a NetworkImageView, and reports success at once, before the
 * image arrives. Lifecycle calls on the returned ad start or stop that queue, and a tap opens the
 * link.
 */
package com.lordatro.android.adsupport.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.Dimension;
import com.lordatro.android.support.volley.NoopImageCache;

/**
 * Simple affiliate banner ads support
 */
public class AffiliateBannerProvider extends AbstractBannerProvider {

    private final String mP320x50;
    private final String mP468x60;
    private final String mP728x90;
    private final String mLink;

    public AffiliateBannerProvider(String p320x50, String p468x60, String p728x90, String pLink) {
        mP320x50 = p320x50;
        mP468x60 = p468x60;
        mP728x90 = p728x90;
        mLink = pLink;
    }

    protected void create(final Activity pActivity, final AdvertisementListener<Advertisement> pCallback, Dimension pDimension) {
        final RequestQueue queue = Volley.newRequestQueue(pActivity);
        queue.start();
        ImageLoader il = new ImageLoader(queue, new NoopImageCache());
        final NetworkImageView nis = new NetworkImageView(pActivity);
        nis.setBackgroundColor(Color.TRANSPARENT);
        nis.setImageUrl(resolveAd(pDimension), il);

        nis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pV) {
                Intent baseIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the link with whatever app handles ACTION_VIEW for its URI.
                baseIntent.setData(Uri.parse(mLink));
                pActivity.startActivity(baseIntent);
            }
        });
        // Success is reported synchronously, so a failing image download never reaches the failure
        // callback.
        pCallback.onSuccess(new Advertisement() {

            @Override
            public View view() {
                return nis;
            }

            @Override
            public void resume() {
                queue.start();
            }

            @Override
            public void pause() {
                queue.stop();
            }

            @Override
            public void release() {
                queue.stop();
            }
        });
    }

    /**
     * LARGE picks the 728x90 image, MEDIUM the 468x60 one, and any other dimension the 320x50 one.
     */
    private String resolveAd(Dimension pDimension) {
        if (pDimension.equals(Dimension.LARGE)) {
            return mP728x90;
        }
        if (pDimension.equals(Dimension.MEDIUM)) {
            return mP468x60;
        }
        return mP320x50;
    }

    @Override
    protected int calculateWidth(Dimension pDimension, Activity pActivity) {
        // Converts the dimension's width from dp to pixels, so the wrapper gets a fixed width; for
        // example, LARGE's 728 dp at a density of 2.0 gives 1456 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDimension.getWidth(), pActivity.getResources().getDisplayMetrics());
    }
}
