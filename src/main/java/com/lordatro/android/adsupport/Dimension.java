package com.lordatro.android.adsupport;

import android.content.Context;
import android.util.TypedValue;

/**
 * Banner sizes in dp, widest first; resolve depends on this order.
 */
public enum Dimension {

    LARGE(728, 90),
    MEDIUM(480, 60),
    SMALL(320, 50);

    private final int mWidth;
    private final int mHeight;

    private Dimension(final int pWidth, final int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Resolves the most adequate dimension for the current device
     * 
     * @param pContext the context in which the current page will be rendered
     * @return the dimension that fits best for the current rendering device
     */
    public static Dimension resolve(Context pContext) {
        // Picks the widest size whose dp width fits the screen width in pixels. At density 2.0 on
        // a 1080 px screen, LARGE needs 1456 px and MEDIUM 960 px, so MEDIUM wins.
        if (LARGE.fits(pContext)) {
            return LARGE;
        }
        if (MEDIUM.fits(pContext)) {
            return MEDIUM;
        }
        // SMALL is the fallback even when the screen is narrower than 320 dp.
        return SMALL;
    }

    private boolean fits(Context pContext) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mWidth, pContext.getResources().getDisplayMetrics());
        return pContext.getResources().getDisplayMetrics().widthPixels >= px;
    }

}
