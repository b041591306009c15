package com.lordatro.android.adsupport.banner;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lordatro.android.adsupport.AbstractAdvertisementProvider;
import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.Dimension;

/**
 * Wraps each banner view in a centred LinearLayout sized for the resolved Dimension.
 */
abstract class AbstractBannerProvider extends AbstractAdvertisementProvider<Advertisement> implements BannerProvider {

    @Override
    protected Advertisement wrapResult(Activity pActivity, final Advertisement pResult) {
        LinearLayout wrapper = new LinearLayout(pActivity);

        // The size is resolved again here rather than reusing the one given to create; both use
        // the same activity.
        Dimension dimension = Dimension.resolve(pActivity);
        // Height is the dp height in pixels: MEDIUM at density 1.5 gives 60 * 1.5 = 90 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension.getHeight(), pActivity.getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(calculateWidth(dimension, pActivity), height);

        wrapper.setGravity(Gravity.CENTER);
        final View view = pResult.view();
        // The ad's own layout params are replaced, so any size set by the provider is lost.
        view.setLayoutParams(params);
        wrapper.addView(view);
        final LinearLayout layout = wrapper;
        // The returned ad exposes the wrapper as its view; lifecycle calls are passed to the inner
        // ad.
        return new Advertisement() {
            @Override
            public View view() {
                return layout;
            }

            @Override
            public void resume() {
                pResult.resume();
            }

            @Override
            public void pause() {
                pResult.pause();
            }

            @Override
            public void release() {
                pResult.release();
            }
        };
    }

    /**
     * Default width used for banner, which wraps its content.
     * Overriden by implementations with fixed sizes per {@link Dimension}
     * 
     * @param pDimension current dimension
     * @param pActivity current running activity
     * @return the adequate width to display the banner depending on the current dimension
     */
    protected int calculateWidth(Dimension pDimension, Activity pActivity) {
        // WRAP_CONTENT lets the banner set its own width; fixed-size providers override this.
        return LayoutParams.WRAP_CONTENT;
    }

}
